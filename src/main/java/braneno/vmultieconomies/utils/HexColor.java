package braneno.vmultieconomies.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;

/**
 * Translates a configured message's colours: '&' codes, and hex colours written &#RRGGBB, which
 * become the server's hex form (§x, then each of the six digits behind a §).
 */
public class HexColor {

    /**
     * Exactly six hex digits must follow "&#". Anything shorter is left as written.
     */
    private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");

    public String hex(String message) {
        Matcher matcher = HEX.matcher(message);
        StringBuilder translated = new StringBuilder();
        while (matcher.find()) {
            StringBuilder color = new StringBuilder(ChatColor.COLOR_CHAR + "x");
            for (char digit : matcher.group(1).toCharArray()) {
                color.append(ChatColor.COLOR_CHAR).append(digit);
            }
            // The replacement holds only § characters, "x" and hex digits, so appendReplacement
            // finds no $ or \ to treat specially.
            matcher.appendReplacement(translated, color.toString());
        }
        matcher.appendTail(translated);
        // Hex colours are converted before the '&' codes, so "&#FF0000" becomes "§x§F§F§0§0§0§0"
        // and other "&" codes still translate.
        return ChatColor.translateAlternateColorCodes('&', translated.toString());
    }
}
