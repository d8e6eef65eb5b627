/*
 * Fills a list of day views, one per day, with up to six courses each, taken from CourseEntityLab
 * for days numbered from 1. getWeekCourse walks the views in order. For each one it calls
 * findViewById to point the static view fields at that view, copies the day's courses into the six
 * static entity slots, then calls initCourseValue or initNoCourse to show either the courses or
 * the empty-day container. All state is static and rebound for every view, so calls must not
 * overlap and this per-view order must hold. It also stores the largest per-day course count in
 * MyApplication.
 */
package cc.pridalio.hduin.android.Helper;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cc.pridalio.hduin.android.Entity.CourseEntity;
import cc.pridalio.hduin.android.Entity.CourseEntityLab;
import cc.pridalio.hduin.android.R;

import java.util.ArrayList;
import java.util.List;

public class CourseInflater {
	private static final String TAG = "CourseInflater";
	
	/**
	 * Created anew on each getWeekCourse call and returned; it holds the same View objects that
	 * were passed in, in the same order.
	 */
	private static ArrayList<View> viewList;
	
	/**
	 * The day view being filled right now; findViewById reads its children, so it must be set
	 * before that call.
	 */
	private static View viewInflate;
	/**
	 * Bound by findViewById to children of viewInflate; after a view is filled, exactly one of
	 * these two containers is visible.
	 */
	private static View noCourseContainer;
	private static View weekCourseContainer;
	/**
	 * One row per course slot; an empty slot is set INVISIBLE so it keeps its layout space, while
	 * the two containers above use GONE.
	 */
	private static View courseView1;
	private static View courseView2;
	private static View courseView3;
	private static View courseView4;
	private static View courseView5;
	private static View courseView6;
	
	/**
	 * The day's first six courses by list position; null marks an empty slot, and initCourseValue
	 * reads these.
	 */
	private static CourseEntity couresEntity1;
	private static CourseEntity couresEntity2;
	private static CourseEntity couresEntity3;
	private static CourseEntity couresEntity4;
	private static CourseEntity couresEntity5;
	private static CourseEntity couresEntity6;
	
	/**
	 * Text fields of slot 1; slots 2 to 6 repeat the same five fields with the matching number.
	 */
	private static TextView courseName1;
	private static TextView courseAddr1;
	private static TextView courseTime1;
	private static TextView courseTeacher1;
	private static TextView courseWeekRegion1;
	
	private static TextView courseName2;
	private static TextView courseAddr2;
	private static TextView courseTime2;
	private static TextView courseTeacher2;
	private static TextView courseWeekRegion2;
	
	private static TextView courseName3;
	private static TextView courseAddr3;
	private static TextView courseTime3;
	private static TextView courseTeacher3;
	private static TextView courseWeekRegion3;
	
	private static TextView courseName4;
	private static TextView courseAddr4;
	private static TextView courseTime4;
	private static TextView courseTeacher4;
	private static TextView courseWeekRegion4;
	
	private static TextView courseName5;
	private static TextView courseAddr5;
	private static TextView courseTime5;
	private static TextView courseTeacher5;
	private static TextView courseWeekRegion5;
	
	private static TextView courseName6;
	private static TextView courseAddr6;
	private static TextView courseTime6;
	private static TextView courseTeacher6;
	private static TextView courseWeekRegion6;
	
	/**
	 * Fills each day's view with that day's courses.
	 * 
	 * @param views one view per day of the week
	 * @return the filled views
	 */
	public static ArrayList<View> getWeekCourse(List<View> views) {
		// A fresh list on each call, so a list returned by an earlier call is not changed.
		viewList = new ArrayList<>();
		Log.d(TAG,"views size" + views.size());
		ArrayList<CourseEntity> listOfDayEntities = null;
		int mCourseSize = 0;
		// Largest course count over all days, including courses past the sixth that get no slot.
		int maxCourseSize = 0;
		for(int i = 0;i < views.size();i++) {
			Log.d(TAG,"views i" + i);
			viewInflate = views.get(i);
			// Rebinds every static view field to this day's view; this must run before
			// initCourseValue or initNoCourse, which write through those fields.
			findViewById();
			// Days are numbered from 1, so view index 0 asks for day 1 and index 6 for day 7.
			listOfDayEntities = CourseEntityLab.get(MyApplication.getContext()).getTodayCourseEntities((i+1));
			// Clears all six slots so the previous day's courses don't show in this day's empty
			// slots; after a day with 4 courses, a day with 2 would otherwise keep slots 3 and 4
			// filled.
			couresEntity1 = null;
			couresEntity2 = null;
			couresEntity3 = null;
			couresEntity4 = null;
			couresEntity5 = null;
			couresEntity6 = null;
			// Counted before the slots are filled, so a day with 8 courses sets maxCourseSize to 8
			// even though only 6 are shown.
			mCourseSize = listOfDayEntities.size();
			if(mCourseSize > maxCourseSize) {
				maxCourseSize = mCourseSize;
			}
			if(listOfDayEntities != null && mCourseSize > 0) {
				Log.d(TAG,"listOfDayEntities is not null."+"size is "+mCourseSize);
				// Slot j takes list item j; items past index 5 reach the default branch and are
				// dropped.
				for (int j = 0;j < mCourseSize ;j++ ) {
					switch(j) {
						case 0:couresEntity1 = listOfDayEntities.get(0);break;
						case 1:couresEntity2 = listOfDayEntities.get(1);break;
						case 2:couresEntity3 = listOfDayEntities.get(2);break;
						case 3:couresEntity4 = listOfDayEntities.get(3);break;
						case 4:couresEntity5 = listOfDayEntities.get(4);break;
						case 5:couresEntity6 = listOfDayEntities.get(5);break;
						default:break;
					}
				}
				initCourseValue();
			} else {
				Log.d(TAG,"listOfDayEntities is "+" null");
				// An empty day hides the course container and shows the no-course container
				// instead.
				initNoCourse();
			}
			// Added after filling, so the returned list keeps the input order.
			viewList.add(viewInflate);
		}
		Log.d(TAG,"maxCourseSize is "+maxCourseSize);
		// Stored once after all days are done, so it covers the whole set of views passed in; an
		// empty views list stores 0.
		MyApplication.setMaxCourseADay(maxCourseSize);
		return viewList;
	}
	
	/**
	 * Shows the course container and fills all six slots from their entities. A filled slot gets
	 * its name, address, period range with times, teacher and week range, and is made VISIBLE; an
	 * empty slot is made INVISIBLE. Expects findViewById and the slot assignment to have run for
	 * the current view.
	 */
	private static void initCourseValue() {
		noCourseContainer.setVisibility(View.GONE);
		weekCourseContainer.setVisibility(View.VISIBLE);
		String mName;
		String mAddr;
		String mTime;
		String mTeacher;
		String mWeekRegion;
		/* Course Entity 1*/
		if(couresEntity1 != null) {
			mName = couresEntity1.getmName();
			courseName1.setText(mName);
			mAddr = couresEntity1.getmAddr();
			courseAddr1.setText(mAddr);
			// Period range with clock times; if the getters return 3, 4, "10:00" and "11:35", the
			// text is "3-4节(10:00-11:35)".
			mTime = couresEntity1.getmBeginNumber()+"-"+couresEntity1.getmEndAtNumber()+"节("+couresEntity1.getmBeginTime()+"-"+couresEntity1.getmEndTime()+")";
			courseTime1.setText(mTime);
			mTeacher = couresEntity1.getmTeacher();
			courseTeacher1.setText(mTeacher);
			// Week range; begin week 1 and end week 16 give "1-16周".
			mWeekRegion = couresEntity1.getmBeginWeek()+"-"+couresEntity1.getmEndWeek()+"周";
			courseWeekRegion1.setText(mWeekRegion);
			courseView1.setVisibility(View.VISIBLE);
			Log.d(TAG,couresEntity1.getmName());
		} else {
			// INVISIBLE rather than GONE keeps the empty row's space, so later slots stay in their
			// fixed positions.
			courseView1.setVisibility(View.INVISIBLE);
		}
		/* Course Entity 2*/
		if(couresEntity2 != null) {
			mName = couresEntity2.getmName();
			courseName2.setText(mName);
			mAddr = couresEntity2.getmAddr();
			courseAddr2.setText(mAddr);
			mTime = couresEntity2.getmBeginNumber()+"-"+couresEntity2.getmEndAtNumber()+"节("+couresEntity2.getmBeginTime()+"-"+couresEntity2.getmEndTime()+")";
			courseTime2.setText(mTime);
			mTeacher = couresEntity2.getmTeacher();
			courseTeacher2.setText(mTeacher);
			mWeekRegion = couresEntity2.getmBeginWeek()+"-"+couresEntity2.getmEndWeek()+"周";
			courseWeekRegion2.setText(mWeekRegion);
			courseView2.setVisibility(View.VISIBLE);
		} else {
			courseView2.setVisibility(View.INVISIBLE);
		}
		/* Course Entity 3*/
		if(couresEntity3 != null) {
			mName = couresEntity3.getmName();
			courseName3.setText(mName);
			mAddr = couresEntity3.getmAddr();
			courseAddr3.setText(mAddr);
			mTime = couresEntity3.getmBeginNumber()+"-"+couresEntity3.getmEndAtNumber()+"节("+couresEntity3.getmBeginTime()+"-"+couresEntity3.getmEndTime()+")";
			courseTime3.setText(mTime);
			mTeacher = couresEntity3.getmTeacher();
			courseTeacher3.setText(mTeacher);
			mWeekRegion = couresEntity3.getmBeginWeek()+"-"+couresEntity3.getmEndWeek()+"周";
			courseWeekRegion3.setText(mWeekRegion);
			courseView3.setVisibility(View.VISIBLE);
		} else {
			courseView3.setVisibility(View.INVISIBLE);
		}
		/* Course Entity 4*/
		if(couresEntity4 != null) {
			mName = couresEntity4.getmName();
			courseName4.setText(mName);
			mAddr = couresEntity4.getmAddr();
			courseAddr4.setText(mAddr);
			mTime = couresEntity4.getmBeginNumber()+"-"+couresEntity4.getmEndAtNumber()+"节("+couresEntity4.getmBeginTime()+"-"+couresEntity4.getmEndTime()+")";
			courseTime4.setText(mTime);
			mTeacher = couresEntity4.getmTeacher();
			courseTeacher4.setText(mTeacher);
			mWeekRegion = couresEntity4.getmBeginWeek()+"-"+couresEntity4.getmEndWeek()+"周";
			courseWeekRegion4.setText(mWeekRegion);
			courseView4.setVisibility(View.VISIBLE);
		} else {
			courseView4.setVisibility(View.INVISIBLE);
		}
		/* Course Entity 5*/
		if(couresEntity5 != null) {
			mName = couresEntity5.getmName();
			courseName5.setText(mName);
			mAddr = couresEntity5.getmAddr();
			courseAddr5.setText(mAddr);
			mTime = couresEntity5.getmBeginNumber()+"-"+couresEntity5.getmEndAtNumber()+"节("+couresEntity5.getmBeginTime()+"-"+couresEntity5.getmEndTime()+")";
			courseTime5.setText(mTime);
			mTeacher = couresEntity5.getmTeacher();
			courseTeacher5.setText(mTeacher);
			mWeekRegion = couresEntity5.getmBeginWeek()+"-"+couresEntity5.getmEndWeek()+"周";
			courseWeekRegion5.setText(mWeekRegion);
			courseView5.setVisibility(View.VISIBLE);
		} else {
			courseView5.setVisibility(View.INVISIBLE);
		}/* Course Entity 6*/
		if(couresEntity6 != null) {
			mName = couresEntity6.getmName();
			courseName6.setText(mName);
			mAddr = couresEntity6.getmAddr();
			courseAddr6.setText(mAddr);
			mTime = couresEntity6.getmBeginNumber()+"-"+couresEntity6.getmEndAtNumber()+"节("+couresEntity6.getmBeginTime()+"-"+couresEntity6.getmEndTime()+")";
			courseTime6.setText(mTime);
			mTeacher = couresEntity6.getmTeacher();
			courseTeacher6.setText(mTeacher);
			mWeekRegion = couresEntity6.getmBeginWeek()+"-"+couresEntity6.getmEndWeek()+"周";
			courseWeekRegion6.setText(mWeekRegion);
			courseView6.setVisibility(View.VISIBLE);
		} else {
			courseView6.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Swaps only the two containers; the six slot rows keep their earlier state, hidden inside the
	 * gone container.
	 */
	private static void initNoCourse() {
		weekCourseContainer.setVisibility(View.GONE);
		noCourseContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up every child that the fill methods write to, starting from viewInflate. Each day
	 * view's layout must contain all of these ids, because the fill methods use these fields
	 * without null checks.
	 */
	private static void findViewById() {
		noCourseContainer = viewInflate.findViewById(R.id.no_course_container);
		weekCourseContainer = viewInflate.findViewById(R.id.week_course_container);
		courseView1 = viewInflate.findViewById(R.id.course_1);
		courseView2 = viewInflate.findViewById(R.id.course_2);
		courseView3 = viewInflate.findViewById(R.id.course_3);
		courseView4 = viewInflate.findViewById(R.id.course_4);
		courseView5 = viewInflate.findViewById(R.id.course_5);
		courseView6 = viewInflate.findViewById(R.id.course_6);
		courseName1 = (TextView)viewInflate.findViewById(R.id.tv_course_name1);
		courseAddr1 = (TextView)viewInflate.findViewById(R.id.tv_course_addr1);
		courseTime1 = (TextView)viewInflate.findViewById(R.id.tv_course_time_rank1);
		courseTeacher1 = (TextView)viewInflate.findViewById(R.id.tv_course_teacher1);
		courseWeekRegion1 = (TextView)viewInflate.findViewById(R.id.tv_course_week_region1);
		courseName2 = (TextView)viewInflate.findViewById(R.id.tv_course_name2);
		courseAddr2 = (TextView)viewInflate.findViewById(R.id.tv_course_addr2);
		courseTime2 = (TextView)viewInflate.findViewById(R.id.tv_course_time_rank2);
		courseTeacher2 = (TextView)viewInflate.findViewById(R.id.tv_course_teacher2);
		courseWeekRegion2 = (TextView)viewInflate.findViewById(R.id.tv_course_week_region2);
		courseName3 = (TextView)viewInflate.findViewById(R.id.tv_course_name3);
		courseAddr3 = (TextView)viewInflate.findViewById(R.id.tv_course_addr3);
		courseTime3 = (TextView)viewInflate.findViewById(R.id.tv_course_time_rank3);
		courseTeacher3 = (TextView)viewInflate.findViewById(R.id.tv_course_teacher3);
		courseWeekRegion3 = (TextView)viewInflate.findViewById(R.id.tv_course_week_region3);
		courseName4 = (TextView)viewInflate.findViewById(R.id.tv_course_name4);
		courseAddr4 = (TextView)viewInflate.findViewById(R.id.tv_course_addr4);
		courseTime4 = (TextView)viewInflate.findViewById(R.id.tv_course_time_rank4);
		courseTeacher4 = (TextView)viewInflate.findViewById(R.id.tv_course_teacher4);
		courseWeekRegion4 = (TextView)viewInflate.findViewById(R.id.tv_course_week_region4);
		courseName5 = (TextView)viewInflate.findViewById(R.id.tv_course_name5);
		courseAddr5 = (TextView)viewInflate.findViewById(R.id.tv_course_addr5);
		courseTime5 = (TextView)viewInflate.findViewById(R.id.tv_course_time_rank5);
		courseTeacher5 = (TextView)viewInflate.findViewById(R.id.tv_course_teacher5);
		courseWeekRegion5 = (TextView)viewInflate.findViewById(R.id.tv_course_week_region5);
		courseName6 = (TextView)viewInflate.findViewById(R.id.tv_course_name6);
		courseAddr6 = (TextView)viewInflate.findViewById(R.id.tv_course_addr6);
		courseTime6 = (TextView)viewInflate.findViewById(R.id.tv_course_time_rank6);
		courseTeacher6 = (TextView)viewInflate.findViewById(R.id.tv_course_teacher6);
		courseWeekRegion6 = (TextView)viewInflate.findViewById(R.id.tv_course_week_region6);
	}
}
