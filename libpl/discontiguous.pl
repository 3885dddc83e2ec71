% loaded first in every merged file: clauses of one predicate may stand apart,
% and the conformance rules (violation/1) may come from more than one loaded file
:- style_check(-discontiguous).
:- multifile violation/1.
:- dynamic violation/1.
