/*
 * Shortens a number by scaling it down and adding a suffix configured under
 * Config.V-MultiEconomies.numbers, for thousands up to nonillions. formatValue divides by 1000
 * until the value is below 1000, counts the divisions, and uses that count to pick the suffix.
 */
package braneno.vmultieconomies.utils;

import java.text.DecimalFormat;

import org.bukkit.configuration.file.FileConfiguration;

import braneno.vmultieconomies.MultiEconomies;

public class FormatNumbers {
    private final MultiEconomies main;
    public FormatNumbers(MultiEconomies main){
        this.main = main;
    }
    HexColor hexColor = new HexColor();
    public String formatValue(double value) {
        FileConfiguration config = main.getConfig();
        String thousand = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.thousand"));
        String million = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.million"));
        String billion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.billion"));
        String trillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.trillion"));
        String quadrillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.quadrillion"));
        String quintillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.quintillion"));
        String sextillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.sextillion"));
        String septillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.septillion"));
        String octillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.octillion"));
        String nonillion = hexColor.hex(config.getString("Config.V-MultiEconomies.numbers.nonillion"));

        // Slot 0 is empty, slots 1 to 10 hold the suffixes, and the last slot keeps the value's
        // text as it was before scaling.
        String[] arr = {"", thousand, million, billion, trillion, quadrillion, quintillion, sextillion, septillion, octillion, nonillion, String.valueOf(value)};
        int index = 0;

        // Smaller values, negatives included, use the double's own text: 5 gives "5.0" and -5000
        // gives "-5000.0".
        if (value < 1000.0) {
            return value+"";
        }

        // For 1234567, two divisions leave 1.234567 with index 2, which gives "1.23" plus the
        // million suffix.
        while (value / 1000.0 >= 1.0) {
            value = value / 1000.0;
            index = index + 1;
        }

        // Values of 1000^11 or more have no suffix, so the raw value text in the last slot is
        // returned.
        if (index >= arr.length-1) {
            // Devolver el valor en notación original
            return arr[arr.length-1];
        }
        // "#.##" rounds half-even to at most two decimals and drops trailing zeros. 999999 becomes
        // 999.999 after one division and prints as "1000" with the thousand suffix.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return String.format("%s%s", decimalFormat.format(value), arr[index]);
    }
}
