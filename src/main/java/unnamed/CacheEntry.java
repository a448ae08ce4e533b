/*
 * A mutable record for one cached value: an id, its key, its time to live, and whether it is
 * stored yet. Every new entry starts as not cached, and its fields can be reset later through the
 * setters.
 */
package unnamed;

public class CacheEntry
{
    public enum CacheState {
        CSTATE_NOT_CACHED,
        CSTATE_CACHED,
    }

    public long id;
    public Object value;
    public String key;
    public long ttl;

    public CacheState state;

    public CacheEntry()
    {
        // The id adds wall-clock milliseconds to the monotonic nanosecond counter, so two entries
        // made within the same millisecond still tend to get different ids.
        setId(System.currentTimeMillis() + System.nanoTime());
        setState(CacheState.CSTATE_NOT_CACHED);
    }

    public CacheEntry(Object value, String key, long ttl)
    {
        setId(System.currentTimeMillis() + System.nanoTime());
        setValue(value);
        setKey(key);
        setTtl(ttl);
        setState(CacheState.CSTATE_NOT_CACHED);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public void setState(CacheState state) {
        this.state = state;
    }
}
