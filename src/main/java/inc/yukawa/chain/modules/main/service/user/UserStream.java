/*
 * Spring component for the users-aspect, all-aspects and default profiles that runs the user
 * EventFoldStream, taking its streams properties and both topics by qualifier.
 */
package inc.yukawa.chain.modules.main.service.user;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.event.user.UserEvent;
import inc.yukawa.chain.modules.main.kafka.stream.EventFoldStream;

import java.util.Properties;

import org.apache.kafka.clients.admin.NewTopic;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * Folds the user events into the user data topic: each event's user replaces the last, keeping its creation.
 */
@Component("main.UserStream")
@Profile({"users-aspect", "all-aspects", "default"})
public class UserStream extends EventFoldStream<UserEvent, User> {

    public UserStream(@Qualifier("main.UserStreamsProps") Properties props,
                      @Qualifier("main.UserEventTopic") NewTopic eventTopic,
                      @Qualifier("main.UserDataTopic") NewTopic dataTopic,
                      ObjectMapper mapper) {
        super(props, mapper, eventTopic.name(), dataTopic.name(), UserEvent.class, User.class);
    }

    @Override
    protected User apply(String key, UserEvent event, User current) {
        // The event's user becomes the new state as sent, so any field it leaves null stays null,
        // except created. For example, with current created at T and an event whose created is
        // null, the result has created T; the first event for a username has no current and keeps
        // its own created.
        User user = event.getUser();
        if (current != null && user.getCreated() == null) {
            user.setCreated(current.getCreated());
        }
        return user;
    }
}
