% run: writes each violation(Text) that the domain's conformance rules derive, one a line;
% no violation, or no rules at all, writes nothing
run :- forall(violation(Text), (write(Text), nl)).
