// Stand-in for the maker's file-loader library: the MD5 hex of the URL as file name.
package com.fenvolin.lib.file.loader.cache.disk.naming;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5FileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String uri) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, md5).toString(36);
        } catch (Exception e) {
            return String.valueOf(uri.hashCode());
        }
    }
}
