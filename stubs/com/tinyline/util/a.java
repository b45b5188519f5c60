// Stand-in for the inflating input stream of an outside J2ME library (obfuscated
// name com.tinyline.util.a) that no registry serves. Only what DatabaseReader
// calls; the inflating is handed on to java.util.zip.GZIPInputStream.
package com.tinyline.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class a extends GZIPInputStream {
    public a(InputStream input, int bufferSize) throws IOException {
        super(input, bufferSize);
    }
}
