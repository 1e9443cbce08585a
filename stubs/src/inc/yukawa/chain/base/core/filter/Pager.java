/*
 * Stand-in for the chain framework's Pager, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.filter;

public class Pager {

    private Integer pageSize;
    private Integer firstResult;

    public Pager() {
    }

    public Pager(Integer pageSize, Integer firstResult) {
        this.pageSize = pageSize;
        this.firstResult = firstResult;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getFirstResult() {
        return firstResult;
    }

    public void setFirstResult(Integer firstResult) {
        this.firstResult = firstResult;
    }
}
