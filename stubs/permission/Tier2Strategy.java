// Stand-in for the permission delegate of a permission-request library (not served by any registry) for
// Android API 31 and up: the default one.
package permission;

public class Tier2Strategy extends DefaultStrategy {
}
