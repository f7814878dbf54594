package init;

import data.BaseModel;

/** What a monitor module is given at init: the strategy that takes its records for reporting. */
public interface InitCallback {

    ReportStrategy getReportStrategy();

    interface ReportStrategy {
        void addData(BaseModel data);
    }
}
