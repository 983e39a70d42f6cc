// Stand-in for the id resolver of Baidu's security SDK (mshield), not served by any registry: resolves a key to its value.
package lookup;

public interface KeyResolver {
    Object resolve(String key);
}
