% run: says on standard output that SWI-Prolog works
run :- write('SWI-Prolog is installed and runs'), nl.
