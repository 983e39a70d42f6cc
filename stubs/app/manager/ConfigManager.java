// Stand-in for the key holder of Baidu's security SDK (mshield), not served by any registry: the key of the server's answers, which
// the SDK keeps outside the app (empty here).
package app.manager;

public final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    public String responseKey = "";

    public static ConfigManager getInstance() {
        return instance;
    }
}
