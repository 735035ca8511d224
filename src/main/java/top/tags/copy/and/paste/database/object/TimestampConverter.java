package top.tags.copy.and.paste.database.object;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Stores a Date as its milliseconds; null stays null both ways.
 */
public class TimestampConverter {

    @TypeConverter
    public static Date toDate(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
