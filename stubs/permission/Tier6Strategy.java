// Stand-in for the permission delegate of a permission-request library (not served by any registry) for
// Android API 26 and up: the default one.
package permission;

public class Tier6Strategy extends DefaultStrategy {
}
