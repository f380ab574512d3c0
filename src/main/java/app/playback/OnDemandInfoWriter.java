/*
 * Writes one URL's position and duration to the on-demand table. The stored furthest position
 * becomes the larger of the old furthest value and the new position. It locks on the database
 * helper, so writers started through saveInfoAsync run their read-then-write steps one at a time.
 */
package app.playback;

import app.lifecycle.Logger;
import android.content.ContentValues;

import com.renvolia.framework.player.OnDemandInfo;

public final class OnDemandInfoWriter implements Runnable {

 public final OnDemandDatabase owner;
 public final String url;
 public final int position;
 public final int duration;


 public OnDemandInfoWriter(OnDemandDatabase owner, String url, int position, int duration) {
  super();
  this.owner = owner;
  this.url = url;
  this.position = position;
  this.duration = duration;
 }

 public final void run() {
  synchronized (this.owner) {
  try {
   OnDemandInfo info = this.owner.getOnDemandInfo(this.url);
   ContentValues values = new ContentValues();
   values.put("on_demand_url", this.url);
   values.put("on_demand_position", Integer.valueOf(this.position));
   values.put("on_demand_duration", Integer.valueOf(this.duration));
   if(info != null) {
    int position = this.position;
    int furthestPosition = info.furthestPosition;
    // For example, a stored furthest position of 120 with a new position of 90 keeps 120, while a
    // new position of 150 stores 150.
    if(position <= furthestPosition) {
     values.put("on_demand_furthest_position", Integer.valueOf(furthestPosition));
    } else {
     values.put("on_demand_furthest_position", Integer.valueOf(this.position));
    }
   } else {
    // With no earlier row, the current position is also the furthest one reached.
    values.put("on_demand_furthest_position", Integer.valueOf(this.position));
   }

   // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so an existing row for this URL is
   // replaced as a whole.
   this.owner.database.insertWithOnConflict("on_demand_info", null, values, 5);
  } catch (Exception e) {
   Logger.logDebug("Exception: " + e.getMessage());
  }
  }
 }
}
