package app.meta

//表示构建类需要使用的工序
@MustBeDocumented
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ProcessSteps(val process: Array<String>)
