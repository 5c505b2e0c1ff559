package com.welvalix.ggame.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's emoji set: the drawables named emoji_1, emoji_2, ... (in that order, up to the first
 * missing number); each one's text code is its name in brackets, e.g. "[emoji_1]".
 */
public class EmojiManager {

    private static EmojiManager instance;

    private int[] emojiIds;
    private Map<Integer, String> emojiTextMap = new HashMap<Integer, String>();

    private EmojiManager(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String pkg = app.getPackageName();
        List<Integer> ids = new ArrayList<Integer>();
        // Numbering must be gapless: with emoji_1..3 and emoji_5 present, only the first three are
        // loaded.
        for (int i = 1; ; i++) {
            String name = "emoji_" + i;
            int id = app.getResources().getIdentifier(name, "drawable", pkg);
            if (id == 0) {
                break;
            }
            ids.add(id);
            emojiTextMap.put(id, "[" + name + "]");
        }
        emojiIds = new int[ids.size()];
        for (int i = 0; i < emojiIds.length; i++) {
            emojiIds[i] = ids.get(i);
        }
    }

    /**
     * Built once; later calls ignore their context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new EmojiManager(context);
        }
    }

    public static EmojiManager getInstance(Context context) {
        init(context);
        return instance;
    }

    /** Drawable ids of the emojis, in keyboard order. */
    public int[] getEmojiIds() {
        // The array itself is returned, not a copy, so a caller's change is seen by every user.
        return emojiIds;
    }

    /** Drawable id -> text code ("[...]"). */
    public Map<Integer, String> getEmojiTextMap() {
        // The map itself is returned, not a copy.
        return emojiTextMap;
    }
}
