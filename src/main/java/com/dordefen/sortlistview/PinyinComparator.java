package com.dordefen.sortlistview;

import java.util.Comparator;

/**
 * Orders people by their letter A-Z with "#" (names not starting with a letter) last, and by the
 * pinyin of their names within a letter.
 */
public class PinyinComparator implements Comparator<SortModel> {

	private final CharacterParser parser = CharacterParser.getInstance();

	@Override
	public int compare(SortModel o1, SortModel o2) {
		// "#" is forced last; a plain string compare would put '#' before 'A'.
		boolean other1 = o1.getSortLetters().equals("#"), other2 = o2.getSortLetters().equals("#");
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int c = o1.getSortLetters().compareTo(o2.getSortLetters());
		// Within one letter, pinyin is compared ignoring case.
		return c != 0 ? c : parser.getSelling(o1.getUsername()).compareToIgnoreCase(parser.getSelling(o2.getUsername()));
	}
}
