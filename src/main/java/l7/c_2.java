package l7;

/**
 * Declares no members and only inherits from a8.c_2.
 */
public class c_2 extends a8.c_2 {
}
