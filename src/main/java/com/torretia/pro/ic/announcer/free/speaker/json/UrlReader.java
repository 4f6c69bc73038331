/*
 * Downloads the text at an address line by line and returns it. A malformed address or any I/O
 * failure is caught and yields the empty starting string, so an empty result covers both an empty
 * body and a failure.
 */
package com.torretia.pro.ic.announcer.free.speaker.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlReader {

    public static String fetchText(String address) {
        String text = "";
        try {
            URL url = new URL(address);
            // InputStreamReader without a charset decodes with the platform's default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null) {
                // Each line, including the last, gets a newline, so a body "a\nb" comes back as
                // "a\nb\n".
                sb.append(line + "\n");
            }

            br.close();
            text = sb.toString();
        } catch (MalformedURLException mue) {

        } catch (IOException ie) {

        }

        return text;
    }
}
