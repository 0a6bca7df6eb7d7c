/*
 * Holds an integer code given at construction.
 */
package app.login.core.device;

import androidx.annotation.Nullable;

public class CodeHolder {

    public int code;

    public CodeHolder(int code, @Nullable String note) {

        this.code = code;
    }
}
