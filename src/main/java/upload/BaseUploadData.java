package upload;

import data.BaseModel;

/**
 * A monitor record handed on for upload: serialize gives the form it is uploaded in and
 * fullSampling true uploads every record rather than a sample (see data.BaseModel).
 */
public abstract class BaseUploadData extends BaseModel {
}
