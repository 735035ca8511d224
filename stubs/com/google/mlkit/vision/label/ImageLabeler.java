package com.google.mlkit.vision.label;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the on-device image labelling model, which cannot be had here. It reads no pixels:
 * the labels of a picture are the words of its file name, so "beach_sunset.jpg" gives "beach" and
 * "sunset".
 */
public class ImageLabeler {

    public List<String> process(String imagePath) {
        String name = new File(imagePath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        List<String> labels = new ArrayList<>();
        for (String word : name.split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                labels.add(word);
            }
        }
        return labels;
    }
}
