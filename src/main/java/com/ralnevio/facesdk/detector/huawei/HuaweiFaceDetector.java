/*
 * Adapts a detector object, created by class name at runtime, to the ByteBufferDetector interface,
 * calling its methods only through ReferenceManager reflection. detectFaces calls the object's
 * detect method, copies each returned face's public fields by name into a RegMLFace, and builds
 * FaceAttributes from it. release and isAvailable forward to the same loaded instance.
 */
package com.ralnevio.facesdk.detector.huawei;

import app.face.model.FaceAttributes;
import app.liveness.detect.ByteBufferDetector;

import com.ralnevio.common.references.ReferenceManager;
import com.ralnevio.common.utils.RegulaLog;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HuaweiFaceDetector implements ByteBufferDetector {
	public HuaweiVisionLoader visionLoader;

	public HuaweiFaceDetector() {
		visionLoader = new HuaweiVisionLoader("com.ralnevio.huaweivision.HuaweiFaceDetector");
	}

	@Override
	public List<FaceAttributes> detectFaces(ByteBuffer byteBuffer, int width, int height, int rotationDegrees) {
		Object detectorObject = visionLoader.detectorInstance;
		// The method is looked up by the name detect with the exact parameter list ByteBuffer,
		// int, int, int.
		Object detectResultObject = ReferenceManager.executeCallback(detectorObject, ReferenceManager.getExecutionCallbackMethod(detectorObject, "detect",
				new Class[]{ByteBuffer.class, int.class, int.class, int.class}), byteBuffer, width, height, rotationDegrees);

		List<FaceAttributes> result = new ArrayList<>();

		// Any result that is not a List, null included, gives an empty list.
		if (detectResultObject instanceof List) {
			for (int mlFaceIndex = 0; mlFaceIndex < ((List) detectResultObject).size(); mlFaceIndex++) {
				Object mlFaceObject = ((List) detectResultObject).get(mlFaceIndex);

				RegMLFace regFace = new RegMLFace();

				// The landmarks field is converted on its own; every other public field is copied
				// into the RegMLFace field with the same name.
				for (java.lang.reflect.Field mlFaceField : mlFaceObject.getClass().getFields()) {
					try {
						if (mlFaceField.getName().equalsIgnoreCase("landmarks"))
							regFace.landmarks = RegFaceLandmark.convertLandmarks(mlFaceField.get(mlFaceObject));
						else
						{
							Field regFaceField = RegMLFace.class.getField(mlFaceField.getName());
							regFaceField.set(regFace, mlFaceField.get(mlFaceObject));
						}
					} catch (IllegalAccessException | NoSuchFieldException e) {
						// A field with no counterpart in RegMLFace, or one that cannot be
						// accessed, is logged and skipped, so that face keeps default values for
						// it.
						RegulaLog.d(e);
					}
				}

				// The last three arguments are always zero.
				result.add(new FaceAttributes(regFace.trackingId, regFace.coordinatePoint, regFace.width, regFace.height, regFace.rotationAngleY, regFace.rotationAngleZ, regFace.landmarks,
						0, 0, 0));
			}
		}

		return result;
	}

	@Override
	public void release() {
		Object detectorObject = visionLoader.detectorInstance;
		ReferenceManager.executeCallback(detectorObject, ReferenceManager.getExecutionCallbackMethod(detectorObject, "release"));
	}

	@Override
	public boolean isAvailable() {
		// A null reply to isDetectorReleased counts as not released, so the detector then reports
		// itself available.
		return !visionLoader.isDetectorReleased();
	}
}
