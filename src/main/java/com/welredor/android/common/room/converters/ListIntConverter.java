/*
 * Converts a Room column between a comma-joined text and a list of ints, in both directions.
 */
package com.welredor.android.common.room.converters;

import androidx.room.TypeConverter;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/** The segments column: comma-joined ints. */
public final class ListIntConverter {
    private ListIntConverter() {
    }

    @TypeConverter
    public static List<Integer> a(String value) {
        // A null or empty column reads as a new empty list, never null, so callers can iterate it
        // without checks.
        if (value == null || value.isEmpty()) return new ArrayList<>();
        List<Integer> list = StringUtil.splitToIntList(value);
        return list == null ? new ArrayList<>() : list;
    }

    @TypeConverter
    public static String b(List<Integer> list) {
        return StringUtil.joinIntoString(list);
    }
}
