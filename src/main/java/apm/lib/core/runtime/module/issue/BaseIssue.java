package apm.lib.core.runtime.module.issue;

/** An issue a runtime monitor found; serialize gives the form it is reported in. */
public abstract class BaseIssue {

    public abstract String serialize();
}
