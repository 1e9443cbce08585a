/*
 * Mutable bean for an organization: its id, company and contact details, addresses, tax id,
 * website, and created and change records. The no-arg constructor leaves every field null, so
 * readers of an Org must expect nulls in any field.
 */
package inc.yukawa.chain.modules.main.core.domain.org;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.info.Info;
import inc.yukawa.chain.base.core.domain.person.Address;
import java.util.List;

public class Org {

    private String orgId;
    private String companyName;
    private String email;
    private Info info;
    /**
     * Held by reference: getAddresses returns this same list and setAddresses stores the given
     * one, so a change made through either is a change to this org.
     */
    private List<Address> addresses;
    private String phoneNumber;
    private String taxId;
    private String website;
    /**
     * created and change are separate Change values. Nothing in this class fills either one or
     * relates one to the other.
     */
    private Change created;
    private Change change;

    public Org() {
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public Change getCreated() {
        return created;
    }

    public void setCreated(Change created) {
        this.created = created;
    }

    public Change getChange() {
        return change;
    }

    public void setChange(Change change) {
        this.change = change;
    }
}
