/*
 * Masks dictionary words in text using a character trie. buildDictionaryTree must run first: it
 * adds each trimmed, lower-cased line to the trie under root, and calling it again adds to the
 * same tree. filterBadWords then cuts the text into runs of letters and digits, looks each run up
 * case-insensitively and stars out matches, copying every other character unchanged.
 */
package com.pelvelio.firesocial.utils.ProfanityFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

/**
 * Masks bad words. The dictionary (one word per line, e.g. assets/filter.txt) is kept as a tree of
 * characters; filterBadWords replaces every whole word found in it, whatever its case, with '*'.
 */
public class ProfanityFilter {

    private static class Node {
        final HashMap<Character, Node> children = new HashMap<>();
        /**
         * Marks that the path from root spells a whole word, so a prefix of a dictionary word
         * isn't a match by itself.
         */
        boolean endOfWord;
    }

    private final Node root = new Node();

    public void buildDictionaryTree(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String word = line.trim().toLowerCase(Locale.ROOT);
                // Blank lines are skipped, so the root itself is never marked as a word.
                if (!word.isEmpty()) {
                    addWord(word);
                }
            }
        } finally {
            reader.close();
        }
    }

    private void addWord(String word) {
        Node node = root;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            Node next = node.children.get(c);
            if (next == null) {
                next = new Node();
                node.children.put(c, next);
            }
            node = next;
        }
        node.endOfWord = true;
    }

    private boolean isBadWord(String word) {
        Node node = root;
        String lower = word.toLowerCase(Locale.ROOT);
        for (int i = 0; i < lower.length(); i++) {
            // With only "bad" loaded, "Ba" ends on a node that isn't endOfWord, and "bads" finds
            // no child for 's'; both give false.
            node = node.children.get(lower.charAt(i));
            if (node == null) {
                return false;
            }
        }
        return node.endOfWord;
    }

    public String filterBadWords(String text) {
        if (text == null || root.children.isEmpty()) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            if (!Character.isLetterOrDigit(text.charAt(i))) {
                result.append(text.charAt(i));
                i++;
                continue;
            }
            int end = i;
            // Words are maximal runs of letters and digits, so "bad" inside "badge" stays, while
            // "bad!" becomes "***!".
            while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
                end++;
            }
            String word = text.substring(i, end);
            if (isBadWord(word)) {
                for (int k = i; k < end; k++) {
                    result.append('*');
                }
            } else {
                result.append(word);
            }
            i = end;
        }
        return result.toString();
    }
}
