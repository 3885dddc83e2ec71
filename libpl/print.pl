% print_fact(Tuple): writes Tuple as a fact that reads back, one a line
print_fact(Tuple) :- format('~q.~n', [Tuple]).
