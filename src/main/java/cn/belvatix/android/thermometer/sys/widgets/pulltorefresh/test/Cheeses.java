/*
 * Holds a fixed public array of sixteen cheese names, shared as a static constant across callers.
 */
package cn.belvatix.android.thermometer.sys.widgets.pulltorefresh.test;

public class Cheeses {

	public static final String[] sCheeseStrings = {

	"Abbayede", "Abbaye", "Abe", "Abondance", "Ackawi", "Acorn", "Adelost", "Affidelice", "Afuega","Airag", "Airedale", "Aisy", "Allgauer","Alverca", "Ambert", "American"

	};

}
