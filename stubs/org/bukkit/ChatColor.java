// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChatColor {

    private ChatColor() {
    }

    /** Turns the given character before a colour or format code into the section sign. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        Pattern code = Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orx])", Pattern.CASE_INSENSITIVE);
        return code.matcher(text).replaceAll(m -> Matcher.quoteReplacement("\u00a7" + m.group(1).toLowerCase()));
    }
}
