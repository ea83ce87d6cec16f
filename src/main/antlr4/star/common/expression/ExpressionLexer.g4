/*
 * Tokens of the expression language. The order of the rules fixes the token type numbers that
 * ExpressionTokenMaker and ExpressionUtils use: keep it.
 */
lexer grammar ExpressionLexer;

FLOAT        : DIGITS '.' DIGITS? EXPONENT? | '.' DIGITS EXPONENT? | DIGITS EXPONENT ;   // 1
INTEGER      : DIGITS ;                                                                 // 2
SCALARVAR    : '$' VARNAME ;                                                            // 3
VECTORVAR    : '$$' VARNAME ;                                                           // 4
SYMTENSORVAR : '$$$' VARNAME ;                                                          // 5

LPAREN   : '(' ;   // 6
RPAREN   : ')' ;
LBRACK   : '[' ;
RBRACK   : ']' ;
LBRACE   : '{' ;
RBRACE   : '}' ;
COMMA    : ',' ;   // 12

PLUS     : '+' ;   // 13
MINUS    : '-' ;
STAR     : '*' ;
SLASH    : '/' ;
CARET    : '^' ;
PERCENT  : '%' ;
NOT      : '!' ;
EQ       : '==' ;
NE       : '!=' ;
LT       : '<' ;
LE       : '<=' ;
GT       : '>' ;
GE       : '>=' ;
AND      : '&&' ;
OR       : '||' ;
QUESTION : '?' ;
COLON    : ':' ;   // 29

// built-in functions (30 to 72)
ACOS : 'acos' ; ASIN : 'asin' ; ATAN : 'atan' ; ATAN2 : 'atan2' ; COS : 'cos' ; COSH : 'cosh' ;
SIN : 'sin' ; SINH : 'sinh' ; TAN : 'tan' ; TANH : 'tanh' ;
MAG : 'mag' ; MAG2 : 'mag2' ; UNIT : 'unit' ; DOT : 'dot' ; CROSS : 'cross' ; CURL : 'curl' ; DIV : 'div' ;
TRACE : 'trace' ; NORM : 'norm' ; INVARIANT : 'invariant' ; EIGVALUE : 'eigValue' ;
EIGVECTOR : 'eigVector' ; DOTVECTOR : 'dotVector' ;
CEIL : 'ceil' ; EXP : 'exp' ; ABS : 'abs' ; FLOOR : 'floor' ; LOG : 'log' ; LOG10 : 'log10' ;
SQRT : 'sqrt' ; CBRT : 'cbrt' ; POW : 'pow' ; FMOD : 'fmod' ; MOD : 'mod' ; MIN : 'min' ; MAX : 'max' ;
GRAD : 'grad' ; CSAVG : 'csavg' ; ALTERNATEVALUE : 'alternateValue' ; INSIDEPART : 'insidePart' ;
DISTANCETOPART : 'distanceToPart' ; DISTANCETOSURFACE : 'distanceToSurface' ;
GETREPORTVALUE : 'getReportValue' ;                                                     // 72

// reserved words (73 to 80)
LINEAR : 'LINEAR' ; STEP : 'STEP' ; SPLINE : 'SPLINE' ; CUBIC_AKIMA : 'CUBIC_AKIMA' ;
FORWARD : 'FORWARD' ; BACKWARD : 'BACKWARD' ; LITERAL : 'LITERAL' ; PATTERN : 'PATTERN' ;   // 80

// more built-in functions (81 to 87)
GETCOLLOCATEDVALUE : 'getCollocatedValue' ; INTERPOLATETABLE : 'interpolateTable' ;
INTERPOLATETABLEPERIODIC : 'interpolateTablePeriodic' ; DIFFERENTIATETABLE : 'differentiateTable' ;
DIFFERENTIATETABLEPERIODIC : 'differentiateTablePeriodic' ;
INTERPOLATEPOSITIONTABLE : 'interpolatePositionTable' ; INTERPOLATEDIRECTION : 'interpolateDirection' ; // 87

AT_PART             : '@Part' ;               // 88
AT_TABLE            : '@Table' ;
AT_COORDINATESYSTEM : '@CoordinateSystem' ;
AT_REFERENCEFRAME   : '@ReferenceFrame' ;     // 91
WS                  : [ \t\r\n]+ -> channel(HIDDEN) ;   // 92
STRING              : '"' ~["\r\n]* '"' ;     // 93
AT_REPRESENTATION   : '@Representation' ;     // 94
AT_GEOMETRY         : '@GeometryPart' | '@PartSurface' ;   // 95
OPEN_STRING         : '"' ~["\r\n]* -> pushMode(IN_STRING) ;   // 96: a string that goes on past the line
AT_FILTER           : '@Filter' ;             // 97
AT_UNKNOWN          : '@' NAME ;              // 98
OPEN_VAR            : '$'+ '{' ~[}\r\n]* ;    // 99: a braced variable that is not closed
IDENTIFIER          : NAME ;                  // 100
ERROR_CHAR          : . ;                     // 101

fragment DIGITS   : [0-9]+ ;
fragment EXPONENT : [eE] [+-]? DIGITS ;
fragment NAME     : [a-zA-Z_] [a-zA-Z0-9_]* ;
fragment VARNAME  : NAME | '{' ~[}\r\n]+ '}' ;

// inside a string that started on an earlier line (mode 1)
mode IN_STRING;
STRING_END  : ~["]* '"' -> popMode ;          // 102
STRING_PART : ~["]+ ;                         // 103
