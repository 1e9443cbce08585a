/*
 * Stand-in for the chain framework's EventBasedRepo, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.kafka.event;

import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.base.mono.repos.CrudRepository;

/**
 * A repository that reads entities and writes events of type E; this module builds it empty and calls none of
 * its members.
 */
public abstract class EventBasedRepo<K, T, F, E> implements CrudRepository<K, T, F> {

    protected final MonoReadDao<K, T, F> readDao;
    protected final MonoWriteDao<K, E> eventDao;
    protected final String eventTopic;

    protected EventBasedRepo(MonoReadDao<K, T, F> readDao, MonoWriteDao<K, E> eventDao, String eventTopic) {
        this.readDao = readDao;
        this.eventDao = eventDao;
        this.eventTopic = eventTopic;
    }
}
