package l7;

/**
 * Declares no members.
 */
public class c_2 {
}
