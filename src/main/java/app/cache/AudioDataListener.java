package app.cache;

/**
 * Each data callback passes length apart from the array, so it need not equal the array's size.
 */
public interface AudioDataListener {
	/**
	 * 处理音频数据
	 *
	 * @param data   音频数据
	 * @param length 数据长度
	 */
	void onAudioData(byte[] data, int length);

	/**
	 * 处理PCM数据
	 *
	 * @param pcmData PCM格式的音频数据
	 * @param length  数据长度
	 */
	void onPcmData(byte[] pcmData, int length);

	/**
	 * 处理错误
	 *
	 * @param e 异常信息
	 */
	void onError(Exception e);
}
