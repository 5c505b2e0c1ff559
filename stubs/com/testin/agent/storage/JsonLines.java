/* Stand-in for the (not served) Testin crash agent: a JSON-lines file in the app's files dir. */
package com.testin.agent.storage;

import android.content.Context;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

class JsonLines {
    private static final Object LOCK = new Object();
    private final File file;

    JsonLines(Context context, String name) {
        file = new File(context.getFilesDir(), name);
    }

    List<JSONObject> read() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        synchronized (LOCK) {
            if (!file.exists()) {
                return list;
            }
            try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        try {
                            list.add(new JSONObject(line));
                        } catch (Exception e) {
                            // skip a damaged line
                        }
                    }
                }
            } catch (Exception e) {
                // unreadable file: nothing cached
            }
        }
        return list;
    }

    void append(JSONObject o) {
        synchronized (LOCK) {
            write(List.of(o), true);
        }
    }

    /** Drops the first count lines (the ones read before an upload). */
    void dropFirst(int count) {
        synchronized (LOCK) {
            List<JSONObject> all = read();
            write(all.subList(Math.min(count, all.size()), all.size()), false);
        }
    }

    private void write(List<JSONObject> lines, boolean append) {
        file.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8")) {
            for (JSONObject o : lines) {
                w.write(o.toString());
                w.write('\n');
            }
        } catch (Exception e) {
            // a cache write that fails loses only this record
        }
    }
}
