/*
 * Finds a detector class by name and creates one instance with its no-argument constructor;
 * HuaweiFaceDetector then calls into that instance by reflection.
 */
package com.ralnevio.facesdk.detector.huawei;

import com.ralnevio.common.references.ReferenceManager;
import com.ralnevio.common.utils.RegulaLog;

public class HuaweiVisionLoader {

	public Object detectorInstance;

	public HuaweiVisionLoader(String className) {
		this.loadDetector(className);
	}

	public void loadDetector(String className) {
		Class detectorClass;

		try {
			detectorClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class reaches the caller as a NullPointerException with this message.
			throw new NullPointerException("Huawei Vision is absent. You should include Huawei Vision to your project.");
		}

		try {
			detectorInstance = detectorClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			// A failed instantiation is only logged, and detectorInstance keeps its earlier value,
			// which is null on the first load.
			RegulaLog.d(e);
		}
	}


	/**
	 * Returns whether the detector has been released.
	 */
	public boolean isDetectorReleased() {
		Object resultObject = ReferenceManager.executeCallback(detectorInstance, ReferenceManager
				.getExecutionCallbackMethod(detectorInstance, "isDetectorReleased"));

		return resultObject != null && (boolean) resultObject;
	}
}
