package com.ralnevio.facesdk.detector.huawei;

import android.graphics.PointF;

import app.face.model.FaceLandmark;

import com.ralnevio.common.utils.RegulaLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Huawei Facial Landmark Model
 */
class RegFaceLandmark {
	public int type;
	public PointF point;

	/**
	 * Helper function to map Huawei Vision class to class without references.
	 *
	 * @param mlLandmarksObject Instance of an object that contains the result of the facial keypoint detection by Huawei Vision.
	 *
	 * @return Returns a list of facial keypoints received from Huawei Vision.
	 */
	public static List<FaceLandmark> convertLandmarks(Object mlLandmarksObject) {
		List<FaceLandmark> resultLandmarks = new ArrayList<>();

		if (mlLandmarksObject instanceof List) {
			for (int landmarkIndex = 0; landmarkIndex < ((List) mlLandmarksObject).size(); landmarkIndex++) {
				Object mlLandmarkObject = ((List<Object>) mlLandmarksObject).get(landmarkIndex);

				RegFaceLandmark regLandmark = new RegFaceLandmark();

				for (Field mlLandmarkField : mlLandmarkObject.getClass().getFields()) {
					try {
						Field regLandmarkField = RegFaceLandmark.class.getField(mlLandmarkField.getName());
						regLandmarkField.set(regLandmark, mlLandmarkField.get(mlLandmarkObject));
					} catch (IllegalAccessException | NoSuchFieldException e) {
						RegulaLog.d(e);
					}
				}

				resultLandmarks.add(new FaceLandmark(regLandmark.point, regLandmark.type));
			}
		}

		return resultLandmarks;
	}

	public RegFaceLandmark() {}
}
