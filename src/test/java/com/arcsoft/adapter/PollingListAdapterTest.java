/*
 * Puts one poll with two photos on the WebApiServer, owned by the user saved here, and gives it a
 * single 4.0 rating. It then opens PollingListMainListActivity and checks the poll's row: its
 * title, its vote count, one view per photo, and the rating on the second photo. Tapping that
 * photo starts PollingUserRatingsActivity with the poll id and the photo's index. Delete, once
 * confirmed in the dialog, empties the adapter and removes the poll from the server's list.
 */
package com.arcsoft.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.PollingListMainListActivity;
import com.arcsoft.perfect365.PollingUserRatingsActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;
import com.arcsoft.webapi.PollApi;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PollingListAdapterTest {

	/** A poll's row shows its title, votes and rated photos; a photo opens its ratings, delete removes the poll. */
	@Test
	public void aPollRowOpensItsRatingsAndDeletesThePoll() throws Exception {
		WebApiServer server = WebApiServer.start();
		// The saved user's id, 75, is the same as the poll's userId set below.
		UserManager.saveUser(RuntimeEnvironment.getApplication(),
				UserManager.parseUser("{\"userid\":75,\"token\":\"t75\",\"loginid\":\"rows@example.com\"}"));
		PollApi.Poll poll = new PollApi.Poll();
		poll.id = 975;
		poll.userId = 75;
		poll.title = "Red or pink?";
		poll.time = "2015-01-01 10:00:00";
		for (int i = 0; i < 2; i++) {
			PollApi.Photo photo = new PollApi.Photo();
			photo.id = 9750 + i;
			// The photos carry no image data; only the row's layout and ratings are checked.
			photo.data = new byte[0];
			poll.photos.add(photo);
		}
		server.polls.polls.add(poll);
		server.polls.rate(975, 1, 98, "Al", 4.0);

		PollingListMainListActivity screen = Robolectric.buildActivity(PollingListMainListActivity.class).setup().get();
		// The list arrives asynchronously, so the test waits until the screen holds the one poll.
		Launch.await(() -> screen.polls.size() == 1);
		// The row is taken straight from the adapter with no view to recycle, so it does not
		// depend on the ListView's layout.
		View row = screen.pollAdapter.getView(0, null, screen.listView);
		assertEquals("Red or pink?", ((TextView) row.findViewById(R.id.polling_list_item_title)).getText().toString());
		// The count reads 1, from the single rating added above.
		assertEquals("1", ((TextView) row.findViewById(R.id.polling_list_item_count)).getText().toString());
		ViewGroup photos = (ViewGroup) row.findViewById(R.id.polling_list_item_show_one);
		assertEquals(2, photos.getChildCount());
		assertEquals(4.0f, ((RatingBar) photos.getChildAt(1).findViewById(R.id.polling_item_ratingBar)).getRating(), 0.01f);

		photos.getChildAt(1).findViewById(R.id.polling_list_item_photo_image).performClick();
		Intent ratings = shadowOf(screen).getNextStartedActivity();
		assertEquals(PollingUserRatingsActivity.class.getName(), ratings.getComponent().getClassName());
		// Both defaults are 0, so 975 and 1 can only come from the extras the tap put in.
		assertEquals(975, ratings.getIntExtra("pollingId", 0));
		assertEquals(1, ratings.getIntExtra("photoIndex", 0));

		row.findViewById(R.id.polling_list_item_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Deleting goes through the server, so the test waits until the adapter is empty.
		Launch.await(() -> screen.pollAdapter.getCount() == 0);
		assertEquals(0, screen.pollAdapter.getCount());
		assertFalse(server.polls.polls.contains(poll));
	}
}
