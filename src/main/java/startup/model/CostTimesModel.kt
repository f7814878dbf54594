package startup.model

/**
 * 一个任务启动时间的真实数据模型
 */
data class CostTimesModel(
    val name: String,
    val callOnMainThread: Boolean,
    val waitOnMainThread: Boolean,
    val startTime: Long,
    var endTime: Long = 0,
)
