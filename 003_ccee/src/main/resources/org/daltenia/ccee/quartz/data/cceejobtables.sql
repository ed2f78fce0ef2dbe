-- Tables of the job scheduler (org.daltenia.ccee.quartz), one per entity of
-- org.daltenia.ccee.quartz.data; each column is named like its property.
-- Read by CCEEJobLogic.createUpdateJobTables (statements end with ";").

-- DOJob: job definitions, one cron expression ("timing") each
create table CCEEJob (
    tenant varchar(100) not null,
    id varchar(100) not null,
    className varchar(1000),
    parameters text,
    timing varchar(200),
    primary key (tenant, id)
);

-- DOJobExecution: one row per run (STARTED, then ENDED or ERROR)
create table CCEEJobExecution (
    tenant varchar(100) not null,
    id varchar(100) not null,
    jobStarted timestamp,
    jobEnded timestamp,
    jobId varchar(100),
    jobClassName varchar(1000),
    jobParameters text,
    status varchar(20),
    primary key (tenant, id)
);

-- DOJobExecutionProtocol: the text protocol of a run, same id as the run
create table CCEEJobExecutionProtocol (
    tenant varchar(100) not null,
    id varchar(100) not null,
    protocol text,
    primary key (tenant, id)
);

-- DOActiveScheduler: the scheduler instance that owns scheduling
create table CCEEActiveScheduler (
    schedulerId varchar(100) not null,
    schedulerInstanceId varchar(100),
    timestampActivation timestamp,
    timestampResetup timestamp,
    primary key (schedulerId)
);
