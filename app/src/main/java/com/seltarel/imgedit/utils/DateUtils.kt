/*
 * Converts between day counts and seconds, computes epoch-second bounds of the current or a given
 * day, week, month and year in the device's default time zone, and formats millisecond timestamps.
 * The boundary methods start from Calendar.getInstance() or from a string parsed as "yyyy-MM-dd"
 * or "yyyy-MM", set calendar fields, and divide milliseconds by 1000. The week methods all rely on
 * getMondayPlus, so weeks run from Monday to Sunday whatever the locale. Each string-parsing
 * method catches any exception and returns 0. getWeekData builds on todayStartTime and
 * parseTimeinSecToString.
 */
package com.seltarel.imgedit.utils

import android.text.TextUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * 整理时间工具
 * 获取今天开始时间
 * 根据日期获取周的开始时间结束时间
 * 获取周的数据
 * 字符串转秒
 */
class DateUtils {
    /**
     * 获取当前时间是上午还是下午  0为上午
     */
    fun GregorianTest(): Int {
        // Returns Calendar.AM (0) or Calendar.PM (1) for the current moment.
        val g = GregorianCalendar()
        return g.get(Calendar.AM_PM)
    }

    /**
     * 秒数转天数
     *
     * @param time 秒数
     *
     * @return 天数
     */
    fun getDayCounts(time: Long): Int {
        // Integer division truncates, so 90000 seconds gives 1 day.
        val day = time / 60 / 60 / 24
        return day.toInt()
    }

    /**
     * 天转秒
     *
     * @param days 天
     * @return 秒
     */
    fun getDaysToSec(days: String): Long {
        var days = days
        // An empty string counts as 0 days, and a non-numeric one makes toFloat throw
        // NumberFormatException. Fractions work: "1.5" gives 129600.
        if (TextUtils.isEmpty(days)) {
            days = "0"
        }
        return (days.toFloat() * 24 * 60 * 60).toLong()
    }

    /**
     * 天转秒
     *
     * @param days 天
     * @return 秒
     */
    fun getDaysToSec(days: Int): Long {
        // The product is formed in Int and widened only afterwards, so it is exact only up to
        // 24855 days.
        return (days * 24 * 60 * 60).toLong()
    }

    /**
     * 获取今天开始时间的秒数
     * @return
     */
    val todayStartTime: Long
        get() {
            val mCalendar = Calendar.getInstance()
            mCalendar.set(Calendar.HOUR_OF_DAY, 0)
            mCalendar.set(Calendar.SECOND, 0)
            mCalendar.set(Calendar.MINUTE, 0)
            mCalendar.set(Calendar.MILLISECOND, 0)
            return mCalendar.timeInMillis / 1000
        }

    /**
     * 获取今天结束时间的秒数
     * @return
     */
    val todayEndTime: Long
        get() {
            val mCalendar = Calendar.getInstance()
            // Hour 24 is accepted leniently and rolls over to midnight of the next day, so this
            // equals the next day's todayStartTime.
            mCalendar.set(Calendar.HOUR_OF_DAY, 24)
            mCalendar.set(Calendar.SECOND, 0)
            mCalendar.set(Calendar.MINUTE, 0)
            mCalendar.set(Calendar.MILLISECOND, 0)
            return mCalendar.timeInMillis / 1000
        }

    /**
     * 根据当前日期获得所在周的开始日期，也就是周一日期
     *
     * @return 返回周一日期的秒数
     */
    val currentWeekStartTime: Long
        get() {
            // For example, on a Wednesday getMondayPlus gives -2, so the midnight two days earlier
            // is returned.
            val mondayPlus = getMondayPlus()
            val g = GregorianCalendar()
            g.set(
                g.get(Calendar.YEAR), g.get(Calendar.MONTH), g.get(Calendar.DAY_OF_MONTH),
                0, 0, 0
            )
            g.add(Calendar.DATE, mondayPlus)
            val monday = g.time
            // set() keeps the current milliseconds, and the division by 1000 drops them.
            return monday.time / 1000
        }

    /**
     * 获取当前日期距离本周一的天数偏移
     *
     * @return 到本周一需要加的天数
     */
    private fun getMondayPlus(): Int {
        val cd = Calendar.getInstance()
        // 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
        val dayOfWeek = cd.get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Monday gives 0 and Saturday -5, while
        // Sunday gives -6 so that it belongs to the week that began six days earlier.
        return if (dayOfWeek == 1) {
            -6
        } else 2 - dayOfWeek
    }

    /**
     * 根据日期，获取该日期所在周的周一的开始时间 00：00：00
     *
     * @param dateTime
     * @return 返回该周周一所在日的起始秒数
     */
    fun getWeekStartTime(dateTime: String): Long {
        try {
            val sdf = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.CHINA
            )
            // An unparseable string throws ParseException, which is caught below and returns 0; a
            // parsed date sits at local midnight.
            val da = sdf.parse(dateTime)
            val cd = Calendar.getInstance()
            cd.setTime(da)


            // cd serves only to pass the parsed date's weekday to getMondayPlus.
            val mondayPlus = getMondayPlus(cd)
            val g = GregorianCalendar()
            g.time = da
            g.set(
                g.get(Calendar.YEAR), g.get(Calendar.MONTH), g.get(Calendar.DAY_OF_MONTH),
                0, 0, 0
            )
            g.add(Calendar.DATE, mondayPlus)
            val monday = g.time
            return monday.time / 1000
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

    }


    /**
     * 根据日期，获取该日期所在周的周日的结束时间
     *
     * @param dateTime
     * @return
     */
    fun getWeekEndTime(dateTime: String): Long {
        var sunday: Date
        try {
            val sdf = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.CHINA
            )
            val da = sdf.parse(dateTime)
            val cd = Calendar.getInstance()
            cd.setTime(da)


            val mondayPlus = getMondayPlus(cd)
            val g = GregorianCalendar()
            g.time = da
            // The time is fixed at 23:59:59 before shifting. A Wednesday gives -2+6=4 and lands on
            // that week's Sunday, while a Sunday stays put at -6+6=0.
            g.set(
                g.get(Calendar.YEAR), g.get(Calendar.MONTH), g.get(Calendar.DAY_OF_MONTH),
                23, 59, 59
            )
            // 周一再加6天即为周日
            g.add(Calendar.DATE, mondayPlus + 6)
            sunday = g.time

            return sunday.time / 1000
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

    }

    /**
     * Same offset rule as the no-argument getMondayPlus, but applied to the given calendar instead
     * of the current date.
     */
    private fun getMondayPlus(cd: Calendar): Int {
        // 获得该日期是一周的第几天，星期日是第一天，星期一是第二天......
        val dayOfWeek = cd.get(Calendar.DAY_OF_WEEK)
        return if (dayOfWeek == 1) {
            -6
        } else 2 - dayOfWeek
    }

    /**
     * 获得当天是周几
     */
    fun getWeekData(time: Long): String {
        // time is in milliseconds. Any time later than midnight seven days before today gets a
        // weekday name, future times included, so on a Wednesday last Wednesday at 10:00 also
        // shows 周三. Older times fall back to format type 3.
        if (todayStartTime * 1000 - time < (1000 * 60 * 60 * 24 * 7).toLong()) {
            val cd = Calendar.getInstance()
            val da = Date(time)
            cd.setTime(da)
            when (cd.get(Calendar.DAY_OF_WEEK)) {
                Calendar.MONDAY -> return "周一"
                Calendar.TUESDAY -> return "周二"
                Calendar.WEDNESDAY -> return "周三"
                Calendar.THURSDAY -> return "周四"
                Calendar.FRIDAY -> return "周五"
                Calendar.SATURDAY -> return "周六"
                else -> return "周日"
            }
        } else {
            return parseTimeinSecToString(time, 3)
        }
    }


    /**
     * 获取当月开始时间
     *
     * @return 时间戳 秒
     */
    public val currentMonthStartTime: Long
        get() {
            val c = Calendar.getInstance()
            c.set(
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(
                    Calendar.DAY_OF_MONTH
                ), 0, 0, 0
            )

            // getActualMinimum of DAY_OF_MONTH is 1 in the Gregorian calendar, and the
            // milliseconds that set() keeps are removed by the division below.
            val day_first = c.getActualMinimum(Calendar.DAY_OF_MONTH)
            c.set(Calendar.DAY_OF_MONTH, day_first)// 获取当前月第一天

            val first = c.timeInMillis
            return first / 1000
        }

    /**
     * 获取当月结束时间
     */
    public fun getCurrentMonthEndTimes(): Long {
        val ca = Calendar.getInstance()
        ca.set(
            ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(
                Calendar.DAY_OF_MONTH
            ), 0, 0, 0
        )

        // getActualMaximum follows the month's length, for example 30 in April or 29 in a
        // leap-year February.
        val day_end = ca.getActualMaximum(Calendar.DAY_OF_MONTH)
        ca.set(Calendar.DAY_OF_MONTH, day_end)
        ca.set(Calendar.HOUR_OF_DAY, 23)
        ca.set(Calendar.MINUTE, 59)
        ca.set(Calendar.SECOND, 59)
        return ca.timeInMillis / 1000
    }

    /**
     * 获取某一个时间秒数
     * @param dateTime  时间格式 yyyy-MM-dd
     * @return
     */
    fun getDayStartTime(dateTime: String): Long {
        try {
            val sdf = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.CHINA
            )
            val da = sdf.parse(dateTime)
            val mCalendar = Calendar.getInstance()
            mCalendar.time = da
            mCalendar.set(Calendar.HOUR_OF_DAY, 0)
            mCalendar.set(Calendar.SECOND, 0)
            mCalendar.set(Calendar.MINUTE, 0)
            mCalendar.set(Calendar.MILLISECOND, 0)
            return mCalendar.timeInMillis / 1000
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

    }

    /**
     * 获取某一天结束时间的秒数
     * @param dateTime
     * @return
     */
    fun getDayEndTime(dateTime: String): Long {
        try {
            val sdf = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.CHINA
            )
            val da = sdf.parse(dateTime)
            val mCalendar = Calendar.getInstance()
            mCalendar.time = da
            // The parsed date has zero milliseconds, so on a day without a clock change the result
            // is exactly 86399 seconds after getDayStartTime for the same string.
            mCalendar.set(Calendar.HOUR_OF_DAY, 23)
            mCalendar.set(Calendar.SECOND, 59)
            mCalendar.set(Calendar.MINUTE, 59)
            return mCalendar.timeInMillis / 1000
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

    }

    /**
     * 获取某个月第一天时间秒数
     * @param dateTime  时间格式 yyyy-MM
     * @return
     */
    fun getMonthStartTime(dateTime: String): Long {
        try {
            val sdf = SimpleDateFormat(
                "yyyy-MM",
                Locale.CHINA
            )
            // Parsing "yyyy-MM" already yields the first day at midnight, and the explicit sets
            // keep the result there.
            val da = sdf.parse(dateTime)
            val mCalendar = Calendar.getInstance()
            mCalendar.time = da
            val day_first = mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)
            mCalendar.set(Calendar.DAY_OF_MONTH, day_first)// 获取当前月第一天
            mCalendar.set(Calendar.HOUR_OF_DAY, 0)
            mCalendar.set(Calendar.SECOND, 0)
            mCalendar.set(Calendar.MINUTE, 0)
            mCalendar.set(Calendar.MILLISECOND, 0)
            return mCalendar.timeInMillis / 1000
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

    }

    /**
     * 获取某个月最后一天时间
     * @param dateTime  时间格式 yyyy-MM
     * @return
     */
    fun getMonthEndTime(dateTime: String): Long {
        try {
            val sdf = SimpleDateFormat(
                "yyyy-MM",
                Locale.CHINA
            )
            val da = sdf.parse(dateTime)
            val mCalendar = Calendar.getInstance()
            mCalendar.time = da
            // The month length comes from the parsed month, so February follows the leap-year
            // rule; milliseconds stay 0 from parsing.
            val day_end = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            mCalendar.set(Calendar.DAY_OF_MONTH, day_end)
            mCalendar.set(Calendar.HOUR_OF_DAY, 23)
            mCalendar.set(Calendar.SECOND, 59)
            mCalendar.set(Calendar.MINUTE, 59)
            return mCalendar.timeInMillis / 1000
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

    }

    /**
     * 获得当年的第一天  01月01号  00：00：00秒
     * @return
     */
    val currYearFirst: Long
        get() {
            val currCal = Calendar.getInstance()
            val currentYear = currCal.get(Calendar.YEAR)
            // Month 0 is January, and day 0 rolls back leniently to the last day of the previous
            // year. Hour 24 then rolls forward to January 1 at 00:00:00. The current milliseconds
            // remain and are dropped by the division.
            currCal.set(currentYear, 0, 0, 24, 0, 0)
            return currCal.timeInMillis / 1000
        }

    /**
     * 把毫秒数转换为日期

     * @param time   毫秒
     */
    fun parseTimeinSecToString(time: Long, type: Int): String {
        var chooseType: SimpleDateFormat? = null
        // time is in milliseconds, as Date takes. Only types 1 to 12 are handled: any other leaves
        // chooseType null, and the !! below throws NullPointerException. A new formatter is built
        // on every call.
        when (type) {
            1 -> chooseType = SimpleDateFormat("MM-dd", Locale.CHINA)
            2 -> chooseType = SimpleDateFormat("MM", Locale.CHINA)
            3 -> chooseType = SimpleDateFormat(
                "yyyy-MM-dd HH:mm",
                Locale.CHINA
            )
            4 -> chooseType = SimpleDateFormat("HH:mm", Locale.CHINA)
            5 -> chooseType = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.CHINA
            )
            6 -> chooseType = SimpleDateFormat(
                "yyyy/MM/dd",
                Locale.CHINA
            )
            7 -> chooseType = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.CHINA
            )
            8 -> chooseType = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
            9 -> chooseType = SimpleDateFormat(
                "yyyy.MM.dd",
                Locale.CHINA
            )
            10 -> chooseType = SimpleDateFormat(
                "yyyy年MM月dd日 HH:mm:ss",
                Locale.CHINA
            )
            11 -> chooseType = SimpleDateFormat("yy-MM-dd", Locale.CHINA)
            12 -> chooseType = SimpleDateFormat("yy-MM", Locale.CHINA)
        }
        val lcc = Date(time)
        return chooseType!!.format(lcc)
    }
}
