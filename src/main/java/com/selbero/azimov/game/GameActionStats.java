/*
 * Holds an action's count, points and unlock time, built from JSON and passed between components
 * as a Parcelable. The JSON constructor and the Parcel constructor are its two ways in, and
 * writeToParcel must write fields in the same order the Parcel constructor reads them.
 */
package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.selbero.azimov.util.DateUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * Game action stats
 */
public class GameActionStats implements Parcelable
{

    /**
     * Android rebuilds instances from a Parcel through this creator, which calls the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<GameActionStats> CREATOR = new Parcelable.Creator<GameActionStats>()
    {
        @Override
        public GameActionStats createFromParcel(Parcel in)
        {
            return new GameActionStats(in);
        }

        @Override
        public GameActionStats[] newArray(int size)
        {
            return new GameActionStats[size];
        }
    };
    private Integer count;
    private Integer points;
    /**
     * Null when the JSON had no unlocked_timestamp; in a parcel that case travels as -1.
     */
    private Date unlockedAt;

    public Integer getCount()
    {
        return count;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(count);
        dest.writeValue(points);
        // The order count, points, time must match the Parcel constructor. writeValue lets a null
        // Integer come back as null.
        dest.writeLong(this.unlockedAt == null ? -1 : this.unlockedAt.getTime());
    }

    /**
     * Create stats from the JSON representation
     *
     * @param json data
     */
    public GameActionStats(JSONObject json)
    {
        if (json.has("unlocked_timestamp"))
        {
            DateUtils.DateParser p = DateUtils.DateParser.parse(json.optString("unlocked_timestamp"));
            this.unlockedAt = p.getDate();
        }
        // A missing key stays null, while a present but non-numeric value becomes 0 through
        // optInt.
        this.count = json.has("count") ? json.optInt("count") : null;
        this.points = json.has("points") ? json.optInt("points") : null;
    }

    /**
     * Parcelable implementation
     *
     * @param in data
     */
    private GameActionStats(Parcel in)
    {
        count = (Integer) in.readValue(Integer.class.getClassLoader());
        points = (Integer) in.readValue(Integer.class.getClassLoader());
        // A read value of -1 turns back into a null date.
        long d = in.readLong();
        unlockedAt = d == -1 ? null : new Date(d);
    }


}
