package adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The letter index grid of the brand list: the initials in ascending order, one per cell. The
 * caller's item click reads the letter back from tv_category.
 */
public class LetterGridAdapter extends CategoryGridAdapter {

    public LetterGridAdapter(Context context, Set<Character> letters) {
        super(context, toSortedStrings(letters));
    }

    private static List<String> toSortedStrings(Set<Character> letters) {
        List<String> sorted = new ArrayList<>();
        for (Character letter : new TreeSet<>(letters)) {
            sorted.add(String.valueOf(letter));
        }
        return sorted;
    }
}
