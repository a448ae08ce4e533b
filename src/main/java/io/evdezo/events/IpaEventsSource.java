/*
 * Answers event-history queries for criteria evaluation from locally stored events. Both getEvents
 * overloads form the stored event name by joining the event name with the formatted properties
 * string, and both use the EventRepository of the EventStore singleton's context. The simpler
 * overload queries one time range. The filtered one, when given day or time-of-day filters, splits
 * the range into per-day windows in the caller's time zone, keeps the allowed days and times, and
 * runs a single SQL query over the remaining windows through DatabaseManager. Each result pairs a
 * map of counts with an integer and a long.
 */
package io.evdezo.events;

import android.content.Context;
import android.util.Pair;

import io.evdezo.core.base.HSLEventsSource;
import io.evdezo.core.criteria.node.ConditionNode;
import io.evdezo.core.json.CoreJSONArray;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.utils.HSLUtils;
import io.evdezo.eventdb.DatabaseManager;
import io.evdezo.eventdb.EventRepository;
import io.evdezo.eventdb.EventStatsCollector;
import io.evdezo.eventdb.QueryBuilder;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;

/**
 * Source of the locally stored IPA events.
 */
public class IpaEventsSource extends HSLEventsSource {


    /**
     * The context is held by HSLEventsSource and is used to reach the EventStore singleton.
     */
    public IpaEventsSource(Context context) {
        super(context);
    }

    @Override
    public Pair<HashMap<String, HashMap<Object, Integer>>, Pair<Integer, Long>> getEvents(String eventName,
                                                                                          String eventPropsFormatedString, String userId, long startTime, long endTime,
                                                                                          ConditionNode conditionTree) {

        // stringPlus concatenates as Java + does, turning a null part into "null".
        String eventId = Intrinsics.stringPlus(eventName, eventPropsFormatedString);
        // This is the singleton's context, taken from the first getInstance call, which may differ
        // from this source's own context.
        Context context = EventStore.getInstance(this.context).context;
        EventRepository eventRepository = EventRepository.getInstance(context);
        return eventRepository.queryEvents(eventId, userId, startTime, endTime, conditionTree);
    }

    @Override
    public Pair<HashMap<String, HashMap<Object, Integer>>, Pair<Integer, Long>> getEvents(String eventName,
                                                                                          String eventPropsFormatedString, String userId, long startTime, long endTime,
                                                                                          ConditionNode conditionTree, long timeZoneOffsetMillis, Set<Integer> dayFilter,
                                                                                          CoreJSONArray timeFilter) {

        // Plain concatenation here, while the other overload uses Intrinsics.stringPlus.
        String eventId = eventName + eventPropsFormatedString;
        Context context = EventStore.getInstance(this.context).context;
        EventRepository eventRepository = EventRepository.getInstance(context);
        Pair<HashMap<String, HashMap<Object, Integer>>, Pair<Integer, Long>> result = null;

        // With neither filter set, this overload gives the same query as the simpler one.
        if ((dayFilter == null || dayFilter.size() == 0) && (timeFilter == null || timeFilter.length() == 0)) {
            result = eventRepository.queryEvents(eventId, userId, startTime, endTime, conditionTree);
        } else {
            // Day and time filters are resolved into explicit time ranges for the query
            ArrayList<Pair> timePairs = new ArrayList<>();
            if (timeFilter != null && timeFilter.length() != 0) {
                CoreJSONObject jsonObject;
                String st, et;
                // Entries that are not objects are skipped; if none remain, each allowed day is
                // taken whole.
                for (int i = 0; i < timeFilter.length(); i++) {
                    jsonObject = timeFilter.optJSONObject(i);
                    if (jsonObject != null) {
                        st = jsonObject.optString("st");
                        et = jsonObject.optString("et");
                        // Each st/et pair is converted by HSLUtils.getMillis and is later clipped
                        // against each day's window.
                        timePairs.add(new Pair<>(HSLUtils.getMillis(st), HSLUtils.getMillis(et)));
                    }
                }
            }
            // Times are shifted by the offset and read in GMT, so the calendar fields give the day
            // in the caller's zone.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            ArrayList<Pair> filteredPairs = new ArrayList<>();
            long adjustedEnd = endTime + timeZoneOffsetMillis;
            long oneDayMillis = HSLUtils.getMillisInADay();
            long currentEnd;

            // First break the range along day boundaries
            for (long adjustedStart = startTime + timeZoneOffsetMillis; adjustedStart < adjustedEnd; adjustedStart = currentEnd + 1) {
                // Offset of the start within its day; after the first window, each window starts
                // at offset 0.
                long startDayOffset = adjustedStart % oneDayMillis;

                // currentEnd is the last millisecond of the start's day, clamped to adjustedEnd.
                // With a day of 86,400,000 ms and a start of 90,000,000, startDayOffset is
                // 3,600,000, currentEnd is 172,799,999, endDayOffset is 86,399,999, and the next
                // window starts at 172,800,000.
                currentEnd = adjustedStart + oneDayMillis - startDayOffset - 1;
                if (currentEnd > adjustedEnd) {
                    currentEnd = adjustedEnd;
                }
                long endDayOffset = currentEnd - adjustedStart + startDayOffset;

                calendar.setTimeInMillis(adjustedStart);
                int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                // An empty day filter means no day filter is applied
                boolean dayFilterValidated = dayFilter == null || dayFilter.size() == 0
                        || dayFilter.contains(currentDay - 1);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the filter uses 0 for
                // Sunday through 6 for Saturday.
                if (dayFilterValidated) {
                    if (timePairs.size() == 0) {
                        filteredPairs.add(new Pair<>(adjustedStart, currentEnd));
                    } else {
                        Pair pair;
                        for (int i = 0; i < timePairs.size(); i++) {
                            try {
                                // clipRange gets the window's day-relative bounds and one time
                                // pair. A non-null result is day-relative and is made absolute by
                                // adding the day's start. Each time pair can add one window, and a
                                // failure is logged and skips only that pair.
                                pair = eventRepository.clipRange(startDayOffset, endDayOffset, timePairs.get(i));
                                if (pair != null) {
                                    long dayStartMillis = adjustedStart - startDayOffset;
                                    filteredPairs.add(new Pair<>(((Long) pair.first) + dayStartMillis,
                                            dayStartMillis + ((Long) pair.second)));
                                }
                            } catch (Throwable t) {
                                HSLLogger.printStackTrace(t);
                            }

                        }
                    }
                }
            }

            ArrayList<Pair> ipaFilteredTimePairs = new ArrayList<>();
            for (int i = 0; i < filteredPairs.size(); i++) {
                // Windows were built in shifted time, so the offset is removed again to match
                // stored timestamps.
                Long pairStart = (Long) filteredPairs.get(i).first;
                Long pairEnd = (Long) filteredPairs.get(i).second;
                // Subtracting the offset to get back to query timestamps
                ipaFilteredTimePairs.add(new Pair<>(pairStart - timeZoneOffsetMillis, pairEnd - timeZoneOffsetMillis));
            }


            Pair paginationData = null;
            // If every day was filtered out, no query runs and the empty result below is returned.
            if (ipaFilteredTimePairs.size() > 0) {
                QueryBuilder queryBuilder = new QueryBuilder();

                // The conditions form SELECT * FROM EVENT_DB WHERE name = eventId AND user =
                // userId AND ((window 1) OR (window 2) ...), ordered by encryptionTimestamp.
                queryBuilder.conditions.add(0, "SELECT * FROM EVENT_DB");
                queryBuilder.conditions.add(" WHERE ");
                queryBuilder.appendEquals(EventStatsCollector.EventColumns.eventName.columnName, eventId, " = ");
                queryBuilder.appendAnd();
                queryBuilder.appendEquals(EventStatsCollector.EventColumns.userId.columnName, userId, " = ");
                if (ipaFilteredTimePairs.size() > 0) {
                    queryBuilder.appendAnd();
                    queryBuilder.conditions.add("(");
                    for (int i = 0; i < ipaFilteredTimePairs.size(); i++) {
                        queryBuilder.conditions.add("(");
                        queryBuilder.appendBetween(EventStatsCollector.EventColumns.timestamp.columnName, (Long) ipaFilteredTimePairs.get(i).first, (Long) ipaFilteredTimePairs.get(i).second);
                        queryBuilder.conditions.add(")");
                        // OR is placed only between windows, never after the last one.
                        if (i < ipaFilteredTimePairs.size() - 1) {
                            queryBuilder.conditions.add(" OR ");
                        }
                    }
                    queryBuilder.conditions.add(")");
                }
                queryBuilder.appendOrderBy(true, EventStatsCollector.EventColumns.encryptionTimestamp.columnName);

                // The built query and the condition tree go to DatabaseManager, which produces the
                // result pair.
                paginationData = DatabaseManager.getInstance().get(conditionTree, EventStatsCollector.class, queryBuilder.build());
            }

            // When nothing was queried or the query gave null, the result is an empty count map
            // with (0, 0).
            if (paginationData == null) {

                paginationData = new Pair<HashMap<String,
                        HashMap<Object, Integer>>, Pair<Integer, Long>>(new HashMap<String, HashMap<Object,
                        Integer>>(), new Pair<Integer, Long>(0, 0l));
            }
            result = paginationData;
        }

        return result;
    }

}
