/*
 * Working replacement for the T9 search engine of the YY mobile util library (com.yy.mobile.util.T9SearchEngine),
 * not its source; the library is not served. It keeps an in-memory index of sentences, each with flags and the
 * int token of the item it belongs to, and search(key, mode) returns the tokens whose sentences match the key,
 * best matches first, each token once.
 *
 * Flags: bit 512 marks a number sentence (a UID, added with 1536); it matches a key of digits it contains.
 * Other sentences (added with 1024) are text. Mode bits: 1 = text match: the sentence contains the key
 * (ignoring case), or the key spells the sentence's words or pinyin syllables from the start of one of them,
 * each syllable given in full or by its first letters ("zs", "zhangs", "san" find 张三); 2 = T9 match: a key of
 * keypad digits matches the same spellings typed on a phone keypad ("94" and "942647" find 张三).
 * Chinese characters are spelled with the platform's ICU Han-Latin transliterator when it is there.
 */
package com.yy.mobile.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class T9SearchEngine {

    private static final int FLAG_NUMBER = 512;
    private static final int MODE_TEXT = 1;
    private static final int MODE_T9 = 2;
    private static final String KEYPAD = "22233344455566677778889999";

    private static T9SearchEngine sInstance;

    private final List<Sentence> sentences = new ArrayList<>();
    private final Map<Character, String> pinyinCache = new HashMap<>();
    private Object transliterator;
    private boolean transliteratorTried;
    private boolean open;

    private static final class Sentence {
        final String lower;
        final boolean number;
        final int token;
        final List<String> syllables;
        final List<String> keypadSyllables;

        Sentence(String lower, boolean number, int token, List<String> syllables) {
            this.lower = lower;
            this.number = number;
            this.token = token;
            this.syllables = syllables;
            this.keypadSyllables = new ArrayList<>();
            for (String s : syllables) {
                StringBuilder digits = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    digits.append(c >= 'a' && c <= 'z' ? KEYPAD.charAt(c - 'a') : c);
                }
                keypadSyllables.add(digits.toString());
            }
        }
    }

    public static synchronized T9SearchEngine getInstance() {
        if (sInstance == null) {
            sInstance = new T9SearchEngine();
        }
        return sInstance;
    }

    /** Opens the engine; opening an open engine keeps its index. */
    public synchronized void create() {
        open = true;
    }

    /** Closes the engine and drops its index. */
    public synchronized void close() {
        open = false;
        sentences.clear();
    }

    public synchronized void removeAllSentences() {
        sentences.clear();
    }

    public synchronized void addSentence(String sentence, int flags, int token) {
        if (!open || sentence == null) {
            return;
        }
        String lower = sentence.toLowerCase(Locale.US);
        sentences.add(new Sentence(lower, (flags & FLAG_NUMBER) != 0, token, syllablesOf(lower)));
    }

    /** Tokens of the matching sentences, best first; null while the engine is closed. */
    public synchronized int[] search(String key, int mode) {
        if (!open || key == null) {
            return null;
        }
        String k = key.trim().toLowerCase(Locale.US);
        if (k.isEmpty()) {
            return new int[0];
        }
        String compact = k.replace(" ", "");
        boolean digits = compact.matches("[0-9]+");
        boolean spellable = compact.matches("[a-z0-9]+");
        Map<Integer, Integer> best = new LinkedHashMap<>();
        for (Sentence s : sentences) {
            int score = Integer.MAX_VALUE;
            if (s.number) {
                if (digits && s.lower.contains(compact)) {
                    score = s.lower.equals(compact) ? 0 : s.lower.startsWith(compact) ? 1 : 2;
                }
            } else {
                if ((mode & MODE_TEXT) != 0) {
                    if (s.lower.equals(k)) {
                        score = 0;
                    } else if (s.lower.startsWith(k)) {
                        score = 1;
                    } else if (s.lower.contains(k)) {
                        score = 2;
                    } else if (spellable) {
                        int at = spellingStart(s.syllables, compact);
                        if (at >= 0) {
                            score = at == 0 ? 3 : 4;
                        }
                    }
                }
                if (score == Integer.MAX_VALUE && (mode & MODE_T9) != 0 && digits) {
                    int at = spellingStart(s.keypadSyllables, compact);
                    if (at >= 0) {
                        score = at == 0 ? 5 : 6;
                    }
                }
            }
            if (score != Integer.MAX_VALUE) {
                Integer old = best.get(s.token);
                if (old == null || score < old) {
                    best.put(s.token, score);
                }
            }
        }
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(best.entrySet());
        // a stable sort keeps the order of addition among equal scores
        java.util.Collections.sort(ranked, new java.util.Comparator<Map.Entry<Integer, Integer>>() {
            @Override
            public int compare(Map.Entry<Integer, Integer> a, Map.Entry<Integer, Integer> b) {
                return a.getValue() < b.getValue() ? -1 : a.getValue().equals(b.getValue()) ? 0 : 1;
            }
        });
        int[] tokens = new int[ranked.size()];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = ranked.get(i).getKey();
        }
        return tokens;
    }

    /** Index of the first syllable from which the key spells the syllables, or -1. */
    private static int spellingStart(List<String> syllables, String key) {
        for (int start = 0; start < syllables.size(); start++) {
            if (spells(syllables, start, key, 0, new boolean[syllables.size() + 1][key.length() + 1])) {
                return start;
            }
        }
        return -1;
    }

    private static boolean spells(List<String> syllables, int i, String key, int pos, boolean[][] failed) {
        if (pos == key.length()) {
            return true;
        }
        if (i == syllables.size() || failed[i][pos]) {
            return false;
        }
        String syllable = syllables.get(i);
        for (int len = Math.min(syllable.length(), key.length() - pos); len >= 1; len--) {
            if (syllable.regionMatches(0, key, pos, len) && spells(syllables, i + 1, key, pos + len, failed)) {
                return true;
            }
        }
        failed[i][pos] = true;
        return false;
    }

    /** Words, digit runs and the pinyin of each Chinese character, in lower-case ASCII. */
    private List<String> syllablesOf(String lower) {
        List<String> syllables = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        boolean runDigits = false;
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            boolean letter = c >= 'a' && c <= 'z';
            boolean digit = c >= '0' && c <= '9';
            if ((letter || digit) && (run.length() == 0 || runDigits == digit)) {
                run.append(c);
                runDigits = digit;
                continue;
            }
            if (run.length() > 0) {
                syllables.add(run.toString());
                run.setLength(0);
            }
            if (letter || digit) {
                run.append(c);
                runDigits = digit;
            } else if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                String pinyin = pinyinOf(c);
                if (!pinyin.isEmpty()) {
                    syllables.add(pinyin);
                }
            }
        }
        if (run.length() > 0) {
            syllables.add(run.toString());
        }
        return syllables;
    }

    private String pinyinOf(char c) {
        String cached = pinyinCache.get(c);
        if (cached != null) {
            return cached;
        }
        String result = "";
        if (!transliteratorTried) {
            transliteratorTried = true;
            try {
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (Throwable e) {
                transliterator = null;
            }
        }
        if (transliterator != null) {
            try {
                String latin = ((android.icu.text.Transliterator) transliterator).transliterate(String.valueOf(c));
                result = latin.toLowerCase(Locale.US).replaceAll("[^a-z]", "");
            } catch (Throwable e) {
                result = "";
            }
        }
        pinyinCache.put(c, result);
        return result;
    }
}
