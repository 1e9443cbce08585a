/*
 * Event payload that wraps one User; it can be built empty and filled by its setter, so the user
 * may be null.
 */
package inc.yukawa.chain.modules.main.core.event.user;

import inc.yukawa.chain.modules.main.core.domain.user.User;

public class UserEvent {

    private User user;

    public UserEvent() {
    }

    public UserEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
