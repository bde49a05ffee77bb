-- Schema of the "veripcounter" context, run once when the context is first used.

-- Counter type 1 (core/counter/SequenceCounter): the next value to hand out, per counter key.
create table if not exists TSequenceCounter (
	ckey varchar(200) not null primary key,
	counter bigint not null
);

-- Counter type 3 (core/counter/SQLCounter) reads nextval('<counter key>'): one sequence per key.
create sequence if not exists verip_dev_cooperate start with 1;
