/*
 * Orders PastProgram items by period from largest to smallest, by comparing the second item's
 * period with the first's; items of other types fail with ClassCastException.
 */
package cc.pridalio.hduin.view.discover.hduradio.programalbum;

import cc.pridalio.hduin.model.discover.hduradio.PastProgram;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * 按期数从大到小比较节目
 */
final class PeriodComparator<T> implements Comparator<T> {
    public static final PeriodComparator COMPARATOR = new PeriodComparator<>();

    @Override
    public final int compare(T first, T second) {
        PastProgram firstProgram = (PastProgram) first;
        PastProgram secondProgram = (PastProgram) second;
        return Intrinsics.compare(secondProgram.period, firstProgram.period);
    }
}
