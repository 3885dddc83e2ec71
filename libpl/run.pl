% run: writes the range database, that is, for every table(Name, Columns) of the
% range schema, all tuples of Name with as many arguments as Columns has
run :- forall(table(Name, Columns), print_table(Name, Columns)).

% the dynamic declaration lets a table with no tuples read back
print_table(Name, Columns) :-
    length(Columns, N),
    format(':- dynamic ~q.~n', [Name/N]),
    functor(Tuple, Name, N),
    forall((current_predicate(Name/N), Tuple), print_fact(Tuple)).
