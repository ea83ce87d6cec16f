/*
 * The expression language of field functions and expression-valued properties.
 */
parser grammar ExpressionParser;

options { tokenVocab = ExpressionLexer; }

input
    : expression EOF
    ;

expression
    : scalarConstant                                                  # constant
    | variable                                                        # primitive
    | LPAREN expression RPAREN                                        # grouped
    | LBRACK expressionList RBRACK                                    # vectorLiteral
    | function LPAREN arguments? RPAREN                               # functionCall
    | expression LBRACK expression (COMMA expression)? RBRACK         # index
    | <assoc=right> expression CARET expression                       # binary
    | (PLUS | MINUS | NOT) expression                                 # unary
    | expression (STAR | SLASH | PERCENT) expression                  # binary
    | expression (PLUS | MINUS) expression                            # binary
    | expression (LT | LE | GT | GE) expression                       # binary
    | expression (EQ | NE) expression                                 # binary
    | expression AND expression                                       # binary
    | expression OR expression                                        # binary
    | <assoc=right> expression QUESTION expression COLON expression   # ternary
    ;

variable
    : SCALARVAR                                                       # scalarVar
    | SCALARVAR LPAREN referenceFrame RPAREN                          # scalarReferenceFrame
    | VECTORVAR                                                       # vectorVar
    | VECTORVAR LPAREN (coordinateSystem | STRING) RPAREN             # vectorCoordinateSystem
    | VECTORVAR LPAREN referenceFrame RPAREN                          # vectorReferenceFrame
    | SYMTENSORVAR                                                    # symTensorVar
    | SYMTENSORVAR LPAREN (coordinateSystem | STRING) RPAREN          # tensorCoordinateSystem
    ;

// a number, optionally with units, e.g. 9.81 [m/s^2]
scalarConstant
    : (FLOAT | INTEGER) (LBRACK unitsExpression RBRACK)?
    ;

unitsExpression
    : unitsProduct (SLASH unitsProduct)*
    ;

unitsProduct
    : unitsElement (STAR? unitsElement)*
    ;

unitsElement
    : (IDENTIFIER | INTEGER) (CARET MINUS? INTEGER)?
    ;

expressionList
    : expression (COMMA expression)*
    ;

arguments
    : argument (COMMA argument)*
    ;

argument
    : expression
    | table
    | part
    | coordinateSystem
    | referenceFrame
    | representation
    | string
    | keyword
    ;

table            : AT_TABLE LPAREN string RPAREN ;
part             : (AT_PART | AT_GEOMETRY | AT_FILTER) LPAREN string RPAREN ;
coordinateSystem : AT_COORDINATESYSTEM LPAREN string RPAREN ;
referenceFrame   : AT_REFERENCEFRAME LPAREN string RPAREN ;
representation   : AT_REPRESENTATION LPAREN string RPAREN ;

string
    : STRING
    | OPEN_STRING STRING_END
    ;

keyword
    : LINEAR | STEP | SPLINE | CUBIC_AKIMA | FORWARD | BACKWARD | LITERAL | PATTERN
    ;

function
    : ACOS | ASIN | ATAN | ATAN2 | COS | COSH | SIN | SINH | TAN | TANH
    | MAG | MAG2 | UNIT | DOT | CROSS | CURL | DIV
    | TRACE | NORM | INVARIANT | EIGVALUE | EIGVECTOR | DOTVECTOR
    | CEIL | EXP | ABS | FLOOR | LOG | LOG10 | SQRT | CBRT | POW | FMOD | MOD | MIN | MAX
    | GRAD | CSAVG | ALTERNATEVALUE | INSIDEPART | DISTANCETOPART | DISTANCETOSURFACE
    | GETREPORTVALUE | GETCOLLOCATEDVALUE | INTERPOLATETABLE | INTERPOLATETABLEPERIODIC
    | DIFFERENTIATETABLE | DIFFERENTIATETABLEPERIODIC | INTERPOLATEPOSITIONTABLE
    | INTERPOLATEDIRECTION
    ;
