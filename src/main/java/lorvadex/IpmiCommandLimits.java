/*
 * Screens IPMI messages by data length against a fixed table keyed by network function and command
 * code. isAllowed finds the first table entry whose netFn and command match the message. It
 * derives the data length from the length byte stored in the message and checks it against either
 * a min/max range or a list of exact lengths. Messages with no matching entry pass and a null
 * message fails. The table is built once when the class loads and nothing here changes it
 * afterwards.
 */
package lorvadex;

public final class IpmiCommandLimits {

    // netFn, command code and allowed data length range (or exact allowed lengths)
    private static final IpmiCommandLimits[] RULES = {
        new IpmiCommandLimits(7, 1, 12, 16),
        new IpmiCommandLimits(7, 2, 1, 1),
        new IpmiCommandLimits(7, 3, 1, 1),
        new IpmiCommandLimits(7, 4, 3, 3),
        new IpmiCommandLimits(7, 5, 1, 1),
        new IpmiCommandLimits(7, 6, 1, 1),
        new IpmiCommandLimits(7, 7, 3, 3),
        new IpmiCommandLimits(7, 8, 17, 17),
        new IpmiCommandLimits(7, 34, 12, 16),
        new IpmiCommandLimits(7, 36, 1, 1),
        new IpmiCommandLimits(7, 37, 4, 4),
        new IpmiCommandLimits(7, 46, 1, 1),
        new IpmiCommandLimits(7, 47, 2, 2),
        new IpmiCommandLimits(7, 48, 1, 1),
        new IpmiCommandLimits(7, 49, 2, 2),
        new IpmiCommandLimits(7, 50, 3, 3),
        new IpmiCommandLimits(7, 51, 3, 0),
        new IpmiCommandLimits(7, 52, 7, 0),
        new IpmiCommandLimits(7, 53, 18, 18),
        new IpmiCommandLimits(7, 54, 6, 6),
        new IpmiCommandLimits(7, 55, 18, 18),
        new IpmiCommandLimits(7, 56, 9, 9),
        new IpmiCommandLimits(7, 57, 21, 21),
        new IpmiCommandLimits(7, 58, 11, 11),
        new IpmiCommandLimits(7, 59, 2, 2),
        new IpmiCommandLimits(7, 60, 1, 1),
        new IpmiCommandLimits(7, 61, new int[]{19, 13, 15}),
        new IpmiCommandLimits(7, 63, 7, 7),
        new IpmiCommandLimits(7, 64, 1, 1),
        new IpmiCommandLimits(7, 65, 2, 2),
        new IpmiCommandLimits(7, 66, 11, 11),
        new IpmiCommandLimits(7, 67, 1, 1),
        new IpmiCommandLimits(7, 68, 6, 6),
        new IpmiCommandLimits(7, 69, 1, 1),
        new IpmiCommandLimits(7, 70, 2, 17),
        new IpmiCommandLimits(7, 71, 1, 1),
        new IpmiCommandLimits(7, 82, 1, -1),
        new IpmiCommandLimits(1, 0, 6, 7),
        new IpmiCommandLimits(1, 1, 4, 4),
        new IpmiCommandLimits(1, 2, 1, 1),
        new IpmiCommandLimits(1, 3, 1, 1),
        new IpmiCommandLimits(1, 5, 1, 1),
        new IpmiCommandLimits(1, 6, 2, 2),
        new IpmiCommandLimits(1, 7, 3, 3),
        new IpmiCommandLimits(1, 8, 1, 1),
        new IpmiCommandLimits(1, 9, 4, -1),
        new IpmiCommandLimits(1, 15, 6, 6),
        new IpmiCommandLimits(5, 0, 1, 1),
        new IpmiCommandLimits(5, 1, 3, 3),
        new IpmiCommandLimits(5, 2, 1, 1),
        new IpmiCommandLimits(5, 16, 4, 4),
        new IpmiCommandLimits(5, 17, 2, 2),
        new IpmiCommandLimits(5, 18, 1, 1),
        new IpmiCommandLimits(5, 19, 2, 2),
        new IpmiCommandLimits(5, 20, 1, 1),
        new IpmiCommandLimits(5, 21, 11, 11),
        new IpmiCommandLimits(5, 22, 1, 1),
        new IpmiCommandLimits(5, 23, 1, 1),
        new IpmiCommandLimits(5, 32, 5, 5),
        new IpmiCommandLimits(5, 33, 3, 0),
        new IpmiCommandLimits(5, 34, 3, 3),
        new IpmiCommandLimits(5, 35, 8, 8),
        new IpmiCommandLimits(5, 36, 1, 1),
        new IpmiCommandLimits(5, 37, 3, 3),
        new IpmiCommandLimits(5, 38, 1, 1),
        new IpmiCommandLimits(5, 39, 8, 8),
        new IpmiCommandLimits(5, 40, 1, 1),
        new IpmiCommandLimits(5, 41, new int[]{4, 6}),
        new IpmiCommandLimits(5, 42, 1, 1),
        new IpmiCommandLimits(5, 43, 3, 4),
        new IpmiCommandLimits(5, 45, 3, 5),
        new IpmiCommandLimits(5, 46, 1, 1),
        new IpmiCommandLimits(5, 47, 3, 3),
        new IpmiCommandLimits(11, 16, 4, 4),
        new IpmiCommandLimits(11, 17, 2, 0),
        new IpmiCommandLimits(11, 18, 2, 2),
        new IpmiCommandLimits(11, 32, 15, 15),
        new IpmiCommandLimits(11, 33, 10, 10),
        new IpmiCommandLimits(11, 34, 3, 3),
        new IpmiCommandLimits(11, 35, 3, -1),
        new IpmiCommandLimits(11, 36, 3, 3),
        new IpmiCommandLimits(11, 37, 3, 3),
        new IpmiCommandLimits(11, 38, 3, 3),
        new IpmiCommandLimits(11, 39, 2, 2),
        new IpmiCommandLimits(11, 40, 5, 5),
        new IpmiCommandLimits(11, 41, 1, 1),
        new IpmiCommandLimits(11, 42, 1, 1),
        new IpmiCommandLimits(11, 43, 1, 1),
        new IpmiCommandLimits(11, 44, 2, 2),
        new IpmiCommandLimits(11, 64, 15, 15),
        new IpmiCommandLimits(11, 65, 10, 10),
        new IpmiCommandLimits(11, 66, 3, 3),
        new IpmiCommandLimits(11, 67, 4, 16),
        new IpmiCommandLimits(11, 68, 3, 3),
        new IpmiCommandLimits(11, 69, 3, 3),
        new IpmiCommandLimits(11, 70, 3, 3),
        new IpmiCommandLimits(11, 71, 2, 2),
        new IpmiCommandLimits(11, 72, 5, 5),
        new IpmiCommandLimits(11, 73, 2, 2),
        new IpmiCommandLimits(11, 90, new int[]{9, 16}),
        new IpmiCommandLimits(11, 91, 1, 1),
        new IpmiCommandLimits(11, 1, 1, 1),
        new IpmiCommandLimits(11, 2, 2, -1),
        new IpmiCommandLimits(11, 3, 2, 2),
        new IpmiCommandLimits(11, 4, 19, 19),
        new IpmiCommandLimits(11, 16, 1, 1),
        new IpmiCommandLimits(11, 17, 2, -1),
        new IpmiCommandLimits(11, 18, 2, 2),
        new IpmiCommandLimits(11, 19, 16, 16),
        new IpmiCommandLimits(11, 20, 1, 1),
        new IpmiCommandLimits(11, 21, 17, 17),
        new IpmiCommandLimits(11, 22, 1, 1),
        new IpmiCommandLimits(11, 23, new int[]{3, 17}),
        new IpmiCommandLimits(11, 24, 1, 1),
        new IpmiCommandLimits(11, 25, 1, 1),
        new IpmiCommandLimits(11, 26, 1, 1),
        new IpmiCommandLimits(11, 27, 6, 6),
        new IpmiCommandLimits(45, 0, 5, 5),
        new IpmiCommandLimits(45, 1, 8, 8),
        new IpmiCommandLimits(45, 2, 3, -1),
        new IpmiCommandLimits(45, 3, 2, 2),
        new IpmiCommandLimits(45, 4, 2, 2),
        new IpmiCommandLimits(45, 5, 4, 4),
        new IpmiCommandLimits(45, 6, 5, 6),
        new IpmiCommandLimits(45, 7, 2, 2),
        new IpmiCommandLimits(45, 8, new int[]{6, 10}),
        new IpmiCommandLimits(45, 9, 2, 2),
        new IpmiCommandLimits(45, 10, 2, 2),
        new IpmiCommandLimits(45, 11, 3, 3),
        new IpmiCommandLimits(45, 12, 2, 2),
        new IpmiCommandLimits(45, 13, 4, 4),
        new IpmiCommandLimits(45, 14, 2, 2),
        new IpmiCommandLimits(45, 15, new int[]{2, 22}),
        new IpmiCommandLimits(45, 16, 4, 4),
        new IpmiCommandLimits(45, 17, 2, 2),
        new IpmiCommandLimits(45, 18, 6, -1),
        new IpmiCommandLimits(45, 19, 2, 2),
        new IpmiCommandLimits(45, 20, 6, 6),
        new IpmiCommandLimits(45, 21, 2, 2),
        new IpmiCommandLimits(45, 22, 3, 5),
        new IpmiCommandLimits(45, 24, 4, 4),
        new IpmiCommandLimits(45, 29, 3, 4),
        new IpmiCommandLimits(45, 28, 2, 2),
        new IpmiCommandLimits(45, 30, 3, 3),
        new IpmiCommandLimits(45, 31, 8, 8),
        new IpmiCommandLimits(45, 32, 3, 3),
        new IpmiCommandLimits(45, 41, 3, 3),
        new IpmiCommandLimits(45, 42, 2, 2),
        new IpmiCommandLimits(45, 43, 3, 3),
        new IpmiCommandLimits(45, 46, 9, 9),
        new IpmiCommandLimits(45, 47, 11, 255),
        new IpmiCommandLimits(45, 48, 2, 2),
        new IpmiCommandLimits(45, 49, 2, 2),
        new IpmiCommandLimits(45, 50, 2, 10),
        new IpmiCommandLimits(45, 51, 2, 2),
        new IpmiCommandLimits(45, 53, 2, 2),
        new IpmiCommandLimits(45, 54, 4, 4),
        new IpmiCommandLimits(45, 55, 3, 4),
        new IpmiCommandLimits(45, 56, 2, 2)
    };

    /**
     * cmdCode and netFn together form the lookup key. minLength and maxLength bound the data
     * length, and a value of zero or below disables that bound, as in the entries ending in 0 or
     * -1.
     */
    private int cmdCode = 0;
    private int netFn = 0;
    private int minLength = 0;
    private int maxLength = 0;
    /**
     * When non-null, the data length must equal one of these values. Entries built this way keep
     * both bounds at zero, so only this list applies.
     */
    private int[] allowedLengths = null;

    /**
     * Range rule: min 12 and max 16 accept data lengths 12 through 16. A max of 0 or -1, as in (7,
     * 51, 3, 0), leaves only the lower bound in force.
     */
    private IpmiCommandLimits(int function, int code, int min, int max) {
        netFn = function;
        cmdCode = code;
        minLength = min;
        maxLength = max;
        allowedLengths = null;
    }

    /**
     * Exact-length rule: the bounds are zeroed so isAllowed skips both range checks and consults
     * only the list, e.g. {4, 6} accepts 4 or 6 but not 5.
     */
    private IpmiCommandLimits(int function, int code, int lengths[]) {
        netFn = function;
        cmdCode = code;
        minLength = 0;
        maxLength = 0;
        allowedLengths = lengths;
    }

    /**
     * Returns false for a null message or for a length outside the matched rule, and true
     * otherwise, including for any netFn/command pair absent from RULES.
     */
    public static boolean isAllowed(IpmiMessage msg) {
        if (msg == null) {
            return false;
        }
        int net = msg.getNetFn();
        int cmd = msg.getCommand();
        IpmiCommandLimits rule = null;
        // The increment clears rule before moving to the next index, so rule is non-null after the
        // loop only when the break was taken on a match. Scanning stops at the first match, so
        // when a pair appears more than once, as (11, 16) does, only the earliest entry's limits
        // take effect.
        for (int i = 0; i < RULES.length; rule = null, i++) {
            // Both cmdCode and netFn must equal the message's values; a null slot is passed over.
            if ((RULES[i] == null) || (RULES[i].cmdCode != cmd) || (RULES[i].netFn != net)) {
                continue;
            }
            rule = RULES[i];
            break;
        }
        // Commands without an entry are accepted without any length check.
        if (rule == null) {
            // no rule found
            return true;
        }
        // Subtracting 7 from the stored length gives the value compared with the table. For (7, 1)
        // with range 12..16, a stored 20 gives 13 and passes, while a stored 18 gives 11 and
        // fails. A stored length below 7 goes negative and fails any positive minimum.
        int len = msg.getMsgLength();
        len -= 7;
        // Each bound is applied only when positive, so the zeroed bounds of list rules and 0 or -1
        // maxima never reject a message.
        if ((rule.minLength > 0) && (len < rule.minLength)) {
            return false;
        }
        if ((rule.maxLength > 0) && (len > rule.maxLength)) {
            return false;
        }
        // List rules accept only exact matches: for (7, 61), a length of 13 returns true here,
        // while 14 falls through to the false below.
        if (rule.allowedLengths != null) {
            for (int i = 0; i < rule.allowedLengths.length; i++) {
                if (rule.allowedLengths[i] == len) {
                    return true;
                }
            }
            return false;
        }
        // Reached only by a range rule whose checks all passed.
        return true;
    }
}
