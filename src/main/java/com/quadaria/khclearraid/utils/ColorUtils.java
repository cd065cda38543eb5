package com.quadaria.khclearraid.utils;

import net.md_5.bungee.api.ChatColor;

/** Turns the config's & colour codes into chat colours. */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
