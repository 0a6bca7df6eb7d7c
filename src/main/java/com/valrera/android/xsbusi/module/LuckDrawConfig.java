package com.valrera.android.xsbusi.module;

/**
 * Config of the lucky draw service, which fetches none.
 */
public class LuckDrawConfig {
}
