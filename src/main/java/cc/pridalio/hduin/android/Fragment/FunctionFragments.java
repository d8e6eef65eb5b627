/*
 * Presents a set of feature entries and wires each one to open its own screen with a right-to-left
 * slide animation. The layout is inflated in onCreateView, and the click listeners are attached in
 * onActivityCreated by looking the entries up through the host activity. The classroom, one-card,
 * course and Wi-Fi entries open their own activities. The library, lost-and-found and repair
 * entries open the shared WebActivity, passing a URL and a title as extras.
 */
package cc.pridalio.hduin.android.Fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.MainActivity.ClassroomActivity;
import cc.pridalio.hduin.android.MainActivity.ForumActivity;
import cc.pridalio.hduin.android.MainActivity.OneCardActivity;
import cc.pridalio.hduin.android.MainActivity.OneKeyWIFIActivity;
import cc.pridalio.hduin.android.MainActivity.WebActivity;
import cc.pridalio.hduin.android.R;

public class FunctionFragments extends Fragment {
    private static final String TAG = "FunctionFragments";
    /**
     * Shared by every click handler; each click overwrites it with a new Intent before starting
     * it, so it only ever holds the most recent one.
     */
    private Intent intentFunc;

    public FunctionFragments() {
    }

    /**
     * Each must resolve to a view in the host activity's view tree by the time onActivityCreated
     * attaches its listener.
     */
    private View classroom, oneCard, library, lostFound, selectCourse, oneKeyWIFI, repairOnline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_functions2,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up through the activity's view tree rather than through the fragment's own root
        // view.
        classroom = getActivity().findViewById(R.id.study_room);
        oneCard = getActivity().findViewById(R.id.one_card);
        library = getActivity().findViewById(R.id.library);
        lostFound = getActivity().findViewById(R.id.lost_found);
        selectCourse = getActivity().findViewById(R.id.select_class);
        oneKeyWIFI = getActivity().findViewById(R.id.onekey_wifi);
        repairOnline = getActivity().findViewById(R.id.repair_online);


        classroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "you click study_room");
                intentFunc = new Intent(getActivity(), ClassroomActivity.class);

                getActivity().startActivity(intentFunc);
                // Called right after startActivity so that the slide animation applies to this
                // launch.
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        oneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "you click one_card");
                intentFunc = new Intent(getActivity(), OneCardActivity.class);
                getActivity().startActivity(intentFunc);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        library.setOnClickListener(new View.OnClickListener() {
            // The URL is built when the listener is created in onActivityCreated, so it carries
            // the access token current at that moment. A token changed later reaches it only after
            // onActivityCreated runs again.
            String intentFuncUrl = "https://web.portal.example/web/library/?token=true&auth="+
                    MyApplication.getAccessToken();
            @Override
            public void onClick(View v) {
                intentFunc = new Intent(getActivity(), WebActivity.class);
                // The IntentUrl and Title extra keys are the same ones used by the lost-and-found
                // and repair entries below.
                intentFunc.putExtra("IntentUrl", intentFuncUrl);
                intentFunc.putExtra("Title","图书馆");
                getActivity().startActivity(intentFunc);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        lostFound.setOnClickListener(new View.OnClickListener() {
            // Captures the token at listener creation, like the library entry, but uses a
            // different host and path.
            String intentFuncUrl = "https://lost.portal.example/mobie/index.php?token=true&auth="
                    + MyApplication.getAccessToken();
            @Override
            public void onClick(View v) {
                intentFunc = new Intent(getActivity(), WebActivity.class);
                intentFunc.putExtra("IntentUrl", intentFuncUrl);
                intentFunc.putExtra("Title","寻物平台");

                getActivity().startActivity(intentFunc);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        selectCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select_class entry opens ForumActivity rather than a web page.
                intentFunc = new Intent(getActivity(), ForumActivity.class);
                getActivity().startActivity(intentFunc);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        repairOnline.setOnClickListener(new View.OnClickListener() {
            // Built at listener creation, like the library URL, so it also holds the token from
            // that moment.
            String intentFuncUrl = "https://web.portal.example/web/repair/?token=true&auth="+
                    MyApplication.getAccessToken();
            @Override
            public void onClick(View v) {
                intentFunc = new Intent(getActivity(), WebActivity.class);
                intentFunc.putExtra("IntentUrl", intentFuncUrl);
                intentFunc.putExtra("Title","网上报修");
                getActivity().startActivity(intentFunc);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        oneKeyWIFI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched with no extras, like the classroom, one-card and course entries.
                intentFunc = new Intent(getActivity(), OneKeyWIFIActivity.class);
                getActivity().startActivity(intentFunc);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }
}
